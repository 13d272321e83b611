/*
 * Extends BaseCode with a result holding one order_id, empty by default.
 */
package com.cymezo.baselibrary.model

data class CropBean(val result: Result? = null) : BaseCode() {
    data class Result(val order_id: String = "")
}
