/*
 * Keeps an invoice title and a title-save result as LiveData; loadTitle and saveTitle each start
 * an API request through launch and store its answer in the matching field.
 */
package com.cymezo.invoice.vmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cymezo.invoice.net.apiService
import com.cymezo.invoice.net.model.AddTitleResult
import com.cymezo.invoice.net.model.Title
import com.cymezo.invoice.net.request.TitleBody

open class InvoiceTitleViewModel : BaseViewModel() {

    val title = MutableLiveData<Title>()

    /**
     * Renamed on the JVM because the getter of the title property already has the signature
     * getTitle().
     */
    @JvmName("titleLiveData")
    fun getTitle(): LiveData<Title> = title

    fun loadTitle() = launch {
        title.value = apiService().fetchTitle()
    }

    val saveResult = MutableLiveData<AddTitleResult>()

    // riseId null adds a new title, else that title is replaced.
    fun saveTitle(riseId: Int?, body: TitleBody) = launch {
        saveResult.value = if (riseId == null) apiService().addTitle(body) else apiService().editTitle(riseId, body)
    }
}
