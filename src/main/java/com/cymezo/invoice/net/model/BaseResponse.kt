package com.cymezo.invoice.net.model

/**
 * code 200 means the request was done; otherwise error says why.
 */
open class BaseResponse(val code: Int = 0, val error: String? = null) {
    val isSuccess get() = code == 200
}
