/*
 * Request body for an invoice title. Gson's SerializedName sends the Kotlin names under the
 * server's field names, for example taxNo as rise_key.
 */
package com.cymezo.invoice.net.request

import com.google.gson.annotations.SerializedName

data class TitleBody(
    @SerializedName("rise_type") val type: Int,
    @SerializedName("rise_name") val name: String,
    @SerializedName("rise_key") val taxNo: String,
    @SerializedName("is_default") val isDefault: Boolean,
    val email: String,
    val address: String,
    @SerializedName("company_phone") val phone: String,
    @SerializedName("bank_name") val bank: String,
    @SerializedName("bank_id") val bankAccount: String
)
