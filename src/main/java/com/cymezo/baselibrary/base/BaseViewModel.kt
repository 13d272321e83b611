/*
 * Runs requests in viewModelScope, so they end when the ViewModel is cleared. Every launch variant
 * goes through launchRequestWithError, which logs a failure and passes it to onError. The variants
 * that take no error lambda drop it after logging.
 */
package com.cymezo.baselibrary.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cymezo.baselibrary.utils.LogHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 协程请求的基类: a failed request ends the block; the error lambda, where given, gets the cause.
 */
open class BaseViewModel : ViewModel() {

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = launchRequestWithError(block) {}

    fun launchRequest(block: suspend CoroutineScope.() -> Unit): Job = launch(block)

    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job = launch(block)

    fun launchRequestWithError(block: suspend CoroutineScope.() -> Unit, onError: (Throwable) -> Unit): Job =
        viewModelScope.launch {
            try {
                block()
            } catch (e: Throwable) {
                // Cancellation is rethrown so that clearing the ViewModel still stops the
                // coroutine instead of reporting a failed request.
                if (e is CancellationException) throw e
                LogHelper.d("request failed: $e")
                onError(e)
            }
        }

    fun launchUIWithError(block: suspend CoroutineScope.() -> Unit, onError: (Throwable) -> Unit): Job =
        launchRequestWithError(block, onError)

    fun mediaType() = "application/json; charset=utf-8"
}
