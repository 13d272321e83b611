/*
 * Immutable holder grouping spec_name, size lists, photo_format, background_pic_url and
 * place_params.
 */
package com.cymezo.baselibrary.model

data class SpecX(
    val background_pic_url: List<String>,
    val custom_size: List<Int>,
    val mm_size: List<Int>,
    val photo_format: String,
    val place_params: PlaceParams,
    val spec_name: String
)
