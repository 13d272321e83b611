/*
 * Extends BaseCode with a nullable list of entries: image, time, name, summary and jump_url.
 */
package com.cymezo.baselibrary.model

data class AdverBean(val result: List<Result>? = null) : BaseCode() {
    data class Result(
        val img_url: String? = null,
        val create_time: String? = null,
        val name: String? = null,
        val summary: String? = null,
        val jump_url: String? = null
    )
}
