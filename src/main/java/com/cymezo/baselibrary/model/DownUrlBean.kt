/*
 * Immutable pair of a url and a name, both required and non-null.
 */
package com.cymezo.baselibrary.model

data class DownUrlBean(
    val url: String,
    val name: String
)
