/*
 * Extends BaseCode with one nullable picture name, pic_name.
 */
package com.cymezo.baselibrary.model

data class AigcBean(val pic_name: String? = null) : BaseCode()
