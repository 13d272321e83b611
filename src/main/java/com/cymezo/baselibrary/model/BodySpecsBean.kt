/*
 * Extends BaseCode with Serializable specs: id, name, px_size numbers and a mutable selected flag.
 */
package com.cymezo.baselibrary.model

import java.io.Serializable

class BodySpecsBean(val result: List<ResultBean>? = null) : BaseCode() {
    class ResultBean(
        val spec_id: Int = 0,
        val name: String? = null,
        val px_size: List<Int>? = null,
        var selected: Boolean = false
    ) : Serializable
}
