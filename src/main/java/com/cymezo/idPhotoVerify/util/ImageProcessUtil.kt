/*
 * Rotates a bitmap; a multiple of 360 degrees returns the same instance, otherwise a new filtered
 * bitmap whose bounds follow the rotation (100x50 at 90 gives 50x100).
 */
package com.cymezo.idPhotoVerify.util

import android.graphics.Bitmap
import android.graphics.Matrix

object ImageProcessUtil {
    /**
     * Rotates the photo by degrees.
     */
    fun process(bitmap: Bitmap, degrees: Float): Bitmap {
        if (degrees % 360f == 0f) return bitmap
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
