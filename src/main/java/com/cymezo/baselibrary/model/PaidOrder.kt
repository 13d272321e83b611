/*
 * Extends BaseCode with order_id and create_time, which default to empty and 0.
 */
package com.cymezo.baselibrary.model

data class PaidOrder(
    val order_id: String = "",
    val create_time: Long = 0
) : BaseCode()
