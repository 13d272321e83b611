package com.cymezo.invoice.net.model

import java.io.Serializable

class Title(val data: MutableList<DataBean>? = null) : BaseResponse() {

    /**
     * rise_type 0 is a company and 1 a person; state 1 marks the default title.
     */
    class DataBean(
        val rise_id: Int,
        val rise_name: String,
        val rise_type: Int,
        val rise_key: String?,
        val state: Int,
        val bank_name: String?,
        val bank_id: String?,
        val company_phone: String?,
        val address: String?,
        val email: String?
    ) : Serializable
}
