/*
 * Extends BaseCode with a replaceable Result holding nickname, avatar URL, subscription and coupon
 * times, and a mutable account-bound flag.
 */
package com.cymezo.baselibrary.model

class UserInfoBean(var result: Result? = null) : BaseCode() {
    /**
     * Times are in seconds; 0 means none.
     */
    class Result(
        val nickname: String? = null,
        val head_url: String? = null,
        val subscribe_expiration_time: Long = 0,
        val receive_coupon_time: Long = 0,
        var whether_bind_account: Boolean = false
    )
}
