package com.cymezo.baselibrary.model

/**
 * bgUrl holds an image URL, or a "#RRGGBB" colour for text colours.
 */
class CutBgUrl(
    val bgUrl: String,
    var hasSelected: Boolean = false
)
