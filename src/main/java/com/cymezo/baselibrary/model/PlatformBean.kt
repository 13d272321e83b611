/*
 * Extends BaseCode with an image URL, a spec name and a unit_per_printing count.
 */
package com.cymezo.baselibrary.model

data class PlatformBean(
    val image_url: String? = null,
    val spec_name: String? = null,
    val unit_per_printing: Int = 0
) : BaseCode()
