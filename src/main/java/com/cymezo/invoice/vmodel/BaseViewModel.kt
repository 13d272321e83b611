/*
 * Base for view models whose server calls run in viewModelScope. Any failure other than
 * cancellation lands in the error LiveData that screens observe.
 */
package com.cymezo.invoice.vmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs requests in viewModelScope; a failed one (no network, HTTP error) is posted to error.
 */
open class BaseViewModel : ViewModel() {

    /**
     * Keeps only the latest failure. A success does not clear it.
     */
    val error = MutableLiveData<Throwable>()

    /**
     * Read-only view of error for observers.
     */
    fun getNetError(): LiveData<Throwable> = error

    /**
     * The returned Job lets callers cancel or join the request. Results are set on the main
     * dispatcher that viewModelScope uses.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the scope ends the coroutine quietly instead of being
            // reported as an error.
            throw e
        } catch (e: Throwable) {
            error.value = e
        }
    }
}
