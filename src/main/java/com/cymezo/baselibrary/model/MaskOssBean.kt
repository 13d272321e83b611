/*
 * Extends BaseCode with key and url strings, both empty by default.
 */
package com.cymezo.baselibrary.model

data class MaskOssBean(
    val key: String = "",
    val url: String = ""
) : BaseCode()
