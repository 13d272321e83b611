package com.cymezo.invoice.net.model

import com.google.gson.annotations.SerializedName

/**
 * The paid orders an invoice can still be issued for; fee is in fen.
 */
class Order(val code: Int = 0, val error: String? = null, val data: MutableList<DataBean>? = null) {

    fun isSuccess() = code == 200

    class DataBean(
        val order_id: String,
        val fee: Int,
        @SerializedName("create_time") val createTime: Long,
        var isChecked: Boolean = false
    )
}
