/*
 * Immutable pair of a key string and a boolean value.
 */
package com.cymezo.baselibrary.model

data class SpecResult(
    val key: String,
    val value: Boolean
)
