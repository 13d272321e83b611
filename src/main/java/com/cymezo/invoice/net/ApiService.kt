/*
 * Retrofit interface for the invoice endpoints: listing orders, titles and records, adding or
 * editing a title, issuing an invoice, and fetching or resending one. Each call is a suspend
 * function that returns its parsed response, and apiService builds an implementation through
 * HttpProvider.
 */
package com.cymezo.invoice.net

import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.invoice.net.model.AddTitleResult
import com.cymezo.invoice.net.model.BaseResponse
import com.cymezo.invoice.net.model.Invoice
import com.cymezo.invoice.net.model.InvoiceRecord
import com.cymezo.invoice.net.model.Order
import com.cymezo.invoice.net.model.Title
import com.cymezo.invoice.net.request.InvoiceBody
import com.cymezo.invoice.net.request.TitleBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface InvoiceApi {

    @GET("invoice/orders")
    suspend fun fetchOrder(): Order

    @GET("invoice/titles")
    suspend fun fetchTitle(): Title

    @POST("invoice/titles")
    suspend fun addTitle(@Body body: TitleBody): AddTitleResult

    /**
     * Takes the same body as addTitle, with the title's rise_id placed in the path.
     */
    @POST("invoice/titles/{rise_id}")
    suspend fun editTitle(@Path("rise_id") riseId: Int, @Body body: TitleBody): AddTitleResult

    @POST("invoice")
    suspend fun issuesInvoice(@Body body: InvoiceBody): BaseResponse

    @GET("invoice/records")
    suspend fun fetchRecords(): InvoiceRecord

    @GET("invoice/{invoice_id}")
    suspend fun fetchInvoice(@Path("invoice_id") id: String): Invoice

    /**
     * The caller chooses the body's keys; none are fixed here.
     */
    @POST("invoice/{invoice_id}/resend")
    suspend fun resendInvoice(@Path("invoice_id") id: String, @Body body: Map<String, String>): BaseResponse
}

fun apiService(): InvoiceApi = HttpProvider.instance.createService(InvoiceApi::class.java)
