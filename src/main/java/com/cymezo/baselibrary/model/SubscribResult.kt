/*
 * Immutable data class holding one order's id, name, fee, value, payment time and expiration time.
 */
package com.cymezo.baselibrary.model

data class SubscribResult(
    val expiration_time: Long,
    val fee: Int,
    val name: String,
    val order_id: String,
    val payment_time: Long,
    val value: Int
)
