/*
 * Converts dp to rounded pixels with a context's density and reports the screen's height-to-width
 * ratio from its display metrics.
 */
package com.cymezo.idPhotoVerify.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Point

class DensityHelper(private val context: Context) {

    fun dpToPx(dp: Float): Int {
        val resources: Resources = context.resources
        val metrics = resources.displayMetrics
        // Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.625 gives 26.25, plus
        // 0.5 is 26.75, which becomes 26.
        return (dp * metrics.density + 0.5f).toInt()
    }

    companion object {
        private fun getScreenSize(context: Context): Point {
            val resources: Resources = context.resources
            val displayMetrics = resources.displayMetrics
            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            return Point(width, height)
        }

        /**
         * Returns heightPixels divided by widthPixels; e.g. a 1080x2340
         * portrait screen gives about 2.1667.
         */
        fun getScreenAspectRatio(context: Context): Float {
            val screenSize = getScreenSize(context)
            // Converting height to Float first keeps the division from being integer division.
            val height = screenSize.y.toFloat()
            val width = screenSize.x
            return height / width
        }
    }
}
