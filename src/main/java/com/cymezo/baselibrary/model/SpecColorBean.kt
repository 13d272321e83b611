/*
 * Serializable colour entry: a name plus nullable start_color and enc_color ints.
 */
package com.cymezo.baselibrary.model

import java.io.Serializable

data class SpecColorBean(
    val color_name: String? = null,
    val start_color: Int? = null,
    val enc_color: Int? = null
) : Serializable
