package com.cymezo.idPhotoVerify.helper.color

/**
 * 文字颜色: RGB int from the server → "#RRGGBB" (alpha dropped).
 */
object CutoutColorFormatter {
    fun toHexColor(color: Int): String = String.format("#%06X", color and 0xFFFFFF)
}
