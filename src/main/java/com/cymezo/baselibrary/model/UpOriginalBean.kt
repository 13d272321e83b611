/*
 * Extends BaseCode with key and url strings, empty by default.
 */
package com.cymezo.baselibrary.model

data class UpOriginalBean(
    val key: String = "",
    val url: String = ""
) : BaseCode()
