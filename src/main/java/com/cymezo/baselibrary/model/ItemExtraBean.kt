package com.cymezo.baselibrary.model

/**
 * fee is in fen.
 */
class ItemExtraBean(
    val name: String = "",
    val fee: Int = 0,
    var selected: Boolean = false
)
