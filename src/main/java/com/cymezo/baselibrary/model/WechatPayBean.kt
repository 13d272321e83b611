/*
 * Extends BaseCode with a result of nullable noncestr, partnerid, prepayid, timestamp and sign
 * strings.
 */
package com.cymezo.baselibrary.model

data class WechatPayBean(val result: Result? = null) : BaseCode() {
    data class Result(
        val noncestr: String? = null,
        val partnerid: String? = null,
        val prepayid: String? = null,
        val timestamp: String? = null,
        val sign: String? = null
    )
}
