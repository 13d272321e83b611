/*
 * Request body asking for one invoice over orders under one title.
 */
package com.cymezo.invoice.net.request

import com.google.gson.annotations.SerializedName

data class InvoiceBody(
    @SerializedName("rise_id") val titleId: Int,
    @SerializedName("order_ids") val orders: List<String>
)
