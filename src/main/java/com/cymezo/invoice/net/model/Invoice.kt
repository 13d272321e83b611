package com.cymezo.invoice.net.model

class Invoice(val data: DataBean? = null) : BaseResponse() {

    /**
     * fee in fen, create_time in seconds; state 0 in progress, 1 done, 2 failed (remark says why).
     */
    class DataBean(
        val invoice_id: String,
        val fee: Int,
        val rise_name: String,
        val create_time: Long,
        val state: Int,
        val email: String?,
        val remark: String?
    )
}
