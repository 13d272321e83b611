/*
 * Extends BaseCode with a nullable list of strings.
 */
package com.cymezo.baselibrary.model

class HotSpecsBean(val result: List<String>? = null) : BaseCode()
