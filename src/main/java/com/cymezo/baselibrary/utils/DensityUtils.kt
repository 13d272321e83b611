package com.cymezo.baselibrary.utils

import android.content.Context

/**
 * dp → px, unrounded (for stroke widths).
 */
class DensityUtils(private val context: Context) {
    fun dpToPx(dp: Float): Float = dp * context.resources.displayMetrics.density
}
