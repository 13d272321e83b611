/*
 * Reads screen width and height in pixels from display metrics and converts dp to px through
 * DensityHelper.
 */
package com.cymezo.idPhotoVerify.util

import android.content.Context

object ScreenUtils {
    val instance get() = this

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun dp2px(context: Context, dp: Int): Int = DensityHelper(context).dpToPx(dp.toFloat())
}
