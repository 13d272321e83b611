/*
 * A named sticker group listing strings, empty by default.
 */
package com.cymezo.baselibrary.model

class Sticker(
    val name: String = "",
    val data: List<String> = emptyList()
)
