package com.cymezo.baselibrary.model

/**
 * Colours as RGB ints.
 */
class FontColor(val data: List<Int> = emptyList())
