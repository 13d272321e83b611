package com.cymezo.baselibrary.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object BitmapUtil {
    /**
     * Saves the bitmap as a PNG in the app's Pictures folder; returns the file, or null when it
     * could not be written.
     */
    fun saveBitmap(context: Context, bitmap: Bitmap): File? = try {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        val file = File(dir, "group_code_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        file
    } catch (e: Exception) {
        LogHelper.d("saveBitmap: $e")
        null
    }
}
