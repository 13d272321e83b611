package com.cymezo.baselibrary.model

/**
 * price is in fen, value in days.
 */
class PaidData(
    val name: String = "",
    val activity: String = "",
    val price: Int = 0,
    val value: Int = 0,
    var selected: Boolean = false
)
