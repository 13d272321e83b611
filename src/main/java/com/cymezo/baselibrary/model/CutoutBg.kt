/*
 * Extends BaseCode with Data, which lists backgrounds (nullable), stickers and font colours. Each
 * background names a list of strings.
 */
package com.cymezo.baselibrary.model

class CutoutBg(val data: Data = Data()) : BaseCode() {
    class Data(
        val background: List<Background>? = null,
        val stickers: List<Sticker> = emptyList(),
        val font_color: List<FontColor> = emptyList()
    )

    class Background(
        val name: String = "",
        val data: List<String> = emptyList()
    )
}
