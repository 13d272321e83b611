/*
 * Mutable request fields: key, change_bg_and_cut flag, crop and file size lists, optional ppi.
 */
package com.cymezo.baselibrary.model

class CropGenerateOrders(
    var key: String = "",
    var change_bg_and_cut: Boolean = false,
    var crop_size: List<Int> = emptyList(),
    var file_size: List<Int> = emptyList(),
    var ppi: Int? = null
)
