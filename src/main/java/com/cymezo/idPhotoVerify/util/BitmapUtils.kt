/*
 * Decodes, samples, converts and frames bitmaps, and opens a photo picker. The picker's callback
 * yields photos for loadBitmapFromPhotos, which reads the first file and passes its bytes to
 * decodeSampledBitmap. That method, also used by resampleBitmap, shrinks large images during
 * decoding. The object holds no state, so its calls need no order.
 */
package com.cymezo.idPhotoVerify.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.cymezo.baselibrary.utils.FileBytesReader
import com.cymezo.baselibrary.utils.LogHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer

object BitmapUtils {


    /**
     * Raises the divisor by one until both sides fit the box. For 5000x3000 into 2500x2500, 1
     * fails on 5000, and 2 gives 2500 and 1500, so 2 is returned. Images already inside the box
     * keep 1.
     */
    private fun calculateSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            while (width / inSampleSize > reqWidth || height / inSampleSize > reqHeight) {
                inSampleSize++
            }
        }

        AppLogger.instance.debug("DecodeSampleBitmap--sampleSize: $inSampleSize")
        return inSampleSize
    }


    fun bitmapToJpegBytes(bm: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        // Quality 100 keeps JPEG loss lowest, but JPEG stores no alpha.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        return baos.toByteArray()
    }

    fun bitmapToPngBytes(bitmap: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        return baos.toByteArray()
    }

    /**
     * Hides the puzzle menu and shows the original menu; the chosen photos reach selectCallBack.
     */
    fun pickPhoto(context: Activity, selectCallBack: SelectCallback) {
        EasyPhotos.createAlbum(
            context,
            false,
            GlideImageEngine.getInstance()
        )
            .setPuzzleMenu(false)
            .setOriginalMenu(true, true, null)
            .start(selectCallBack)
    }

    fun decodeBitmap(byteArray: ByteArray): Bitmap? {
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    }

    fun loadBitmapFromPhotos(list: ArrayList<Photo>?): Bitmap? {
        var srcBitmap: Bitmap? = null
        // Only the first photo is used. A null or empty list, an empty path, a file over 8 MiB, a
        // null read or a failed decode each return null after a log line.
        if (list != null && list.isNotEmpty()) {
            val path = list[0].path
            LogHelper.logger.debug("onActivityResult: $path")
            if (TextUtils.isEmpty(path)) {
                LogHelper.logger.verbose("找不到图片路径或已删除！")
                return null
            }
            val destFile = File(path)
            if (destFile.length() > 8 * 1024 * 1024) {
                LogHelper.logger.verbose("图片文件过大，无法进行正常检测，请选择其他图片!")
                return null
            }
            val srcPath = destFile.absolutePath

            val bytes = FileBytesReader.readBytes(srcPath)
            if (bytes == null) {
                LogHelper.logger.verbose("选择的文件为空文件，请重新选择")
                return null
            }

            // The sampled decode aims to keep each side near 2500 pixels.
            val width = 2500
            val height = 2500
            srcBitmap = decodeSampledBitmap(bytes, width, height)

            if (srcBitmap == null) {
                LogHelper.logger.info("图片异常，请重新选择~~")
            }

        } else {
            LogHelper.logger.verbose("找不到图片路径或已删除！")
        }
        return srcBitmap
    }

    /**
     * Round-trips through lossless PNG bytes so the byte-based sampled decode can shrink an
     * in-memory bitmap.
     */
    fun resampleBitmap(bitmap: Bitmap, reqWidth: Int, reqHeight: Int): Bitmap? {
        val pngStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, pngStream)

        val bytes = pngStream.toByteArray()

        return decodeSampledBitmap(bytes, reqWidth, reqHeight)
    }

    fun decodeSampledBitmap(data: ByteArray, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        // The first pass reads only the header into outWidth and outHeight without allocating
        // pixels. The second pass runs after the sample size is set and returns null if the bytes
        // are no image.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(data, 0, data.size, options)

        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight)

        options.inJustDecodeBounds = false
        return BitmapFactory.decodeByteArray(data, 0, data.size, options)
    }


    /**
     * bitmap转换为rgb格式的byte数组
     *
     * @param image bitmap
     * @return rgb格式的byte数组
     */
    fun bitmapToRgbBytes(image: Bitmap): ByteArray {
        val imageByteBuffer = ByteBuffer.allocateDirect(image.byteCount)
        image.copyPixelsToBuffer(imageByteBuffer)
        //bitmap的每个像素信息按照RGBA或者ARGB顺序存储，每个像素4个字节，转换为Bitmap.Config.ARGB_8888，就是RGB三个字节
        val rgba = imageByteBuffer.array()

        // Each 4-byte pixel becomes 3 bytes: bytes 2, 1 and 0 in that order, with byte 3 dropped,
        // so 100 pixels give 300 bytes.
        val pixels = ByteArray(rgba.size / 4 * 3)
        val count = rgba.size / 4
        //除去透明度
        for (i in 0 until count) {
            pixels[i * 3] = rgba[i * 4 + 2] //B
            pixels[i * 3 + 1] = rgba[i * 4 + 1] //G
            pixels[i * 3 + 2] = rgba[i * 4 + 0] //R
        }
        return pixels
    }

    /**
     * 三通道到单通道
     *
     * @param image 三通道的byte数组
     * @return 单通道的byte数组
     */
    fun toSingleChannel(image: ByteArray): ByteArray {
        val imageByteBuffer = ByteBuffer.wrap(image)
        val rgb = imageByteBuffer.array()

        val pixels = ByteArray(rgb.size / 3)
        val count = rgb.size / 3
        //每个像素只保留第一个通道
        for (i in 0 until count) {
            // Keeps the first byte of each triple, which for bitmapToRgbBytes output is the source
            // pixel's byte 2. Bytes after the last full triple are ignored.
            pixels[i] = rgb[i * 3]
        }
        return pixels
    }

    /**
     * 绘制矩形框
     */
    fun drawBorder(bitmap: Bitmap, color: Int, strokeWidth: Float): Bitmap {
        val output = Bitmap.createBitmap(
            bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(output)

        val paint = Paint()
        val orgRect = Rect(0, 0, bitmap.width, bitmap.height)

        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        // Copies the source at full size, then strokes a rectangle on its edges. The stroke is
        // centred on the border, so half its width falls outside the bitmap.
        canvas.drawBitmap(bitmap, orgRect, orgRect, paint)

        canvas.drawRect(orgRect, paint)

        return output
    }
}
