/*
 * Holds integer levels, each defaulting to 2 except skinsoft and facelift, which default to 1.
 */
package com.cymezo.baselibrary.model

data class BeautyLevel(
    val leyelarge: Int = 2,
    val reyelarge: Int = 2,
    val mouthlarge: Int = 2,
    val skinwhite: Int = 2,
    val skinsoft: Int = 1,
    val coseye: Int = 2,
    val facelift: Int = 1
)
