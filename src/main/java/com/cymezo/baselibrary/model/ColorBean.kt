/*
 * Extends BaseCode with a nullable list of SpecColorBean colours.
 */
package com.cymezo.baselibrary.model

data class ColorBean(val colors: List<SpecColorBean>? = null) : BaseCode()
