package com.cymezo.baselibrary.utils

import android.content.Context

/**
 * dp → px, rounded to the nearest pixel.
 */
class DisplayUtil(private val context: Context) {
    fun dp2px(dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
