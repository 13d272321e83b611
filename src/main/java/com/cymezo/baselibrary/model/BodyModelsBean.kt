/*
 * Extends BaseCode with nested lists of results, each holding model_url values with a mutable
 * selected flag.
 */
package com.cymezo.baselibrary.model

class BodyModelsBean(val result: List<ResultBean>? = null) : BaseCode() {
    class ResultBean(val value: List<ValueBean>? = null) {
        class ValueBean(
            val model_url: String? = null,
            var selected: Boolean = false
        )
    }
}
