/*
 * Describes one photo spec: its PhotoParams, face_params strings, extra spec names and a mutable
 * hasChecked flag. Every nested class is Serializable, so a whole SpecInfo serializes as one
 * object. A new field of a non-Serializable type would make serialization fail once it holds a
 * value.
 */
package com.cymezo.baselibrary.model

import java.io.Serializable

class SpecInfo(
    val photo_params: PhotoParams? = null,
    val face_params: List<String>? = null,
    val extra_spec_info: List<ExtraSpecInfo>? = null,
    var hasChecked: Boolean = false
) : Serializable {
    /**
     * px_size and mm_size are [width, height]; file_size is [min, max] in bytes, null or "" when unbounded.
     */
    class PhotoParams(
        val spec_id: Int? = null,
        val spec_name: String = "",
        val icon_url: String? = null,
        val px_size: List<String> = emptyList(),
        val mm_size: List<String>? = null,
        val file_size: List<String?>? = null,
        val ppi: Int? = null,
        val format: String? = null,
        val is_print: Boolean = false,
        val can_custom_text: Boolean = false,
        val is_insurance: Boolean = false,
        val background_color: List<SpecColorBean>? = null,
        var selected: Boolean = false
    ) : Serializable

    class ExtraSpecInfo(val extra_name: String? = null) : Serializable
}
