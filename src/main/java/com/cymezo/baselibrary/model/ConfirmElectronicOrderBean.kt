package com.cymezo.baselibrary.model

/**
 * pay_fee and promotion_price are in fen.
 */
data class ConfirmElectronicOrderBean(
    val order_id: String? = null,
    val pay_fee: Int = 0,
    val promotion_price: Int = 0
) : BaseCode()
