/*
 * Extends BaseCode with named groups, each with a selected flag and its SpecInfo list.
 */
package com.cymezo.baselibrary.model

class SearchGroupBean(val result: List<ResultBean>? = null) : BaseCode() {
    class ResultBean(
        val name: String? = null,
        var selected: Boolean = false,
        val specs: List<SpecInfo>? = null
    )
}
