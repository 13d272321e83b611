package com.cymezo.baselibrary.model

import java.io.Serializable

/**
 * Common base with a numeric code (default 0) and nullable error text; it is Serializable.
 */
open class BaseCode(
    val code: Int = 0,
    val error: String? = null
) : Serializable
