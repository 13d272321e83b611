/*
 * Extends BaseCode with a mutable, nullable list of SpecInfo results.
 */
package com.cymezo.baselibrary.model

class SearchSpecKeyBean(val result: MutableList<SpecInfo>? = null) : BaseCode()
