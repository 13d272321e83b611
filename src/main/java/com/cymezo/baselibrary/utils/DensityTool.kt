package com.cymezo.baselibrary.utils

import android.content.Context

/**
 * dp → px for the screen of the given context, rounded to the nearest pixel.
 */
class DensityTool(private val context: Context) {
    fun dp2px(dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
