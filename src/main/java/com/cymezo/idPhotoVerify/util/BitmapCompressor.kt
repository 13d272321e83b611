/*
 * Encodes a bitmap to bytes: format 1 gives JPEG, any other value PNG, which ignores quality.
 */
package com.cymezo.idPhotoVerify.util

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object BitmapCompressor {

    /**
     * format 1 为 JPEG, 其余为 PNG; quality 0-100
     */
    fun bitmapToByteArray(bitmap: Bitmap, format: Int, quality: Int): ByteArray {
        val baos = ByteArrayOutputStream()
        bitmap.compress(if (format == 1) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG, quality, baos)
        return baos.toByteArray()
    }

    fun compress(bitmap: Bitmap, format: Int, quality: Int) = bitmapToByteArray(bitmap, format, quality)
}
