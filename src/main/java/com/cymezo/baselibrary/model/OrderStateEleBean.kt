/*
 * Extends BaseCode with one pay_state flag, false by default.
 */
package com.cymezo.baselibrary.model

data class OrderStateEleBean(val pay_state: Boolean = false) : BaseCode()
