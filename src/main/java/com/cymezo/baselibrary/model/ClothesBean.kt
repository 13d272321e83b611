/*
 * Extends BaseCode with named groups, each listing clothes items by id and url.
 */
package com.cymezo.baselibrary.model

class ClothesBean(val data: List<DataBean>? = null) : BaseCode() {
    class DataBean(
        val group_name: String = "",
        val value: List<ValueBean> = emptyList()
    ) {
        data class ValueBean(val id: Int = 0, val url: String = "")
    }
}
