/*
 * Mutable serial_number, back_number and is_fair, which default to empty, 0 and false.
 */
package com.cymezo.baselibrary.model

class PlatformRequestBean(
    var serial_number: String = "",
    var back_number: Int = 0,
    var is_fair: Boolean = false
)
