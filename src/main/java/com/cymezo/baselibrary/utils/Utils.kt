/*
 * Saves a downloaded response body as an image file, asks the media scanner to index it, and
 * returns the absolute path.
 */
package com.cymezo.baselibrary.utils

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import com.cymezo.baselibrary.StoragePaths
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream

object Utils {

    /**
     * 把下载内容写入相册目录, 返回文件路径; 没有内容时返回空串
     */
    fun writeToFile(body: ResponseBody?, fileName: String, context: Context): String {
        body ?: return ""
        // Uses appDirPath, creating it if needed. If that cannot be made a directory, it falls
        // back to the app's external Pictures folder and then to filesDir.
        val dir = File(StoragePaths.appDirPath).takeIf { it.isDirectory || it.mkdirs() }
            ?: context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        val file = File(dir, fileName)
        // Both streams are closed even if copying throws. An existing file with the same name is
        // overwritten.
        body.byteStream().use { input -> FileOutputStream(file).use { input.copyTo(it) } }
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
        return file.absolutePath
    }
}
