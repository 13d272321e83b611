/*
 * Loads the invoice history, one invoice, and resend results for the invoice screens. Each call
 * runs through BaseViewModel.launch, so a failed request leaves the LiveData unchanged and posts
 * to error instead.
 */
package com.cymezo.invoice.vmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cymezo.invoice.net.apiService
import com.cymezo.invoice.net.model.BaseResponse
import com.cymezo.invoice.net.model.Invoice
import com.cymezo.invoice.net.model.InvoiceRecord

class InvoiceRecordViewModel : BaseViewModel() {

    /**
     * Kept private so screens observe records and resend through the read-only getters.
     */
    private val records = MutableLiveData<InvoiceRecord>()
    private val resend = MutableLiveData<BaseResponse>()
    /**
     * Public and mutable, unlike the other two.
     */
    val invoice = MutableLiveData<Invoice>()

    fun getRecordLiveData(): LiveData<InvoiceRecord> = records

    fun getResendLiveData(): LiveData<BaseResponse> = resend

    fun loadRecords() = launch {
        records.value = apiService().fetchRecords()
    }

    fun resendInvoice(id: String, email: String) = launch {
        // The email goes out as a one-entry map under the key "email".
        resend.value = apiService().resendInvoice(id, mapOf("email" to email))
    }

    fun loadInvoice(id: String) = launch {
        invoice.value = apiService().fetchInvoice(id)
    }
}
