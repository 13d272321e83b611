package com.cymezo.baselibrary.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * 读取图片文件: bytes, EXIF rotation, scaled copies.
 */
object FileBytesReader {
    val instance get() = this

    /**
     * The whole file, or null when it is missing, empty or unreadable.
     */
    fun readBytes(path: String): ByteArray? = try {
        File(path).readBytes().takeIf { it.isNotEmpty() }
    } catch (e: Exception) {
        null
    }

    /**
     * Degrees the picture must be turned clockwise to stand upright (0 when unknown).
     */
    fun readOrientation(path: String): Float = try {
        ExifInterface(path).rotationDegrees.toFloat()
    } catch (e: Exception) {
        0f
    }

    object Scaler {
        private const val MAX_SIDE = 1280

        fun scale(bitmap: Bitmap, ratio: Float): Bitmap = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * ratio).toInt().coerceAtLeast(1),
            (bitmap.height * ratio).toInt().coerceAtLeast(1),
            true
        )

        /**
         * The picture at path, its longer side at most 1280 px, as Base64 JPEG; null when it can't be decoded.
         */
        fun scale(path: String): String? {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
            val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: return null
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
            bitmap.recycle()
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
        }
    }
}
