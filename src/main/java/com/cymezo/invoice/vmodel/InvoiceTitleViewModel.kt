package com.cymezo.invoice.vmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.invoice.net.apiService
import com.cymezo.invoice.net.model.Title

/**
 * Open so IssuesInvoiceViewModel inherits title loading alongside its own calls.
 */
open class InvoiceTitleViewModel : BaseViewModel() {

    val title = MutableLiveData<Title>()

    fun getTitle() = launch {
        title.value = apiService().fetchTitle()
    }
}
