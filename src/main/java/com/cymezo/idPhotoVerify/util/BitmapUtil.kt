/*
 * Converts a bitmap to JPEG bytes through BitmapUtils; a null bitmap fails at the non-null
 * assertion.
 */
package com.cymezo.idPhotoVerify.util

import android.graphics.Bitmap

object BitmapUtil {
    fun toBytes(bitmap: Bitmap?): ByteArray = BitmapUtils.bitmapToJpegBytes(bitmap!!)
}
