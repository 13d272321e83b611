/*
 * Extends BaseCode with one result string that defaults to empty.
 */
package com.cymezo.baselibrary.model

data class AliPayBean(val result: String = "") : BaseCode()
