/*
 * Shows an image with size labels: the first under the picture, the second turned 90 degrees along
 * its right side. setSize stores the labels and reserves padding for them, so the image draws
 * inside what is left. onDraw then writes the labels into that padding.
 */
package com.cymezo.idPhotoVerify.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Shows a photo with its size labels: the first one under the photo (width), the second one
 * beside it (height).
 */
class ProductImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val sizes = ArrayList<String>()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        // With scaledDensity 3 the text is 36px, so labelSpace below is 57.
        textSize = 12 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }
    /**
     * Relies on textPaint being initialised first, since fields run in order.
     */
    private val labelSpace = (textPaint.textSize * 1.6f).toInt()

    fun setSize(size: ArrayList<String>) {
        sizes.clear()
        sizes.addAll(size)
        // Right padding only with a second label, bottom padding with any label; this replaces any
        // padding set in XML.
        setPadding(0, 0, if (sizes.size > 1) labelSpace else 0, if (sizes.isNotEmpty()) labelSpace else 0)
        invalidate()
    }

    fun setBitmap(bitmap: Bitmap) {
        setImageBitmap(bitmap)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (sizes.isEmpty()) return
        // The image area, without the label padding.
        val imageWidth = width - paddingRight
        val imageHeight = height - paddingBottom
        // Centred under the image, baseline a third of the strip above the bottom.
        canvas.drawText(sizes[0], imageWidth / 2f, height - labelSpace / 3f, textPaint)
        if (sizes.size > 1) {
            canvas.save()
            // Rotates about the middle of the right strip so the text runs top to bottom; restore
            // keeps the rotation off later drawing.
            canvas.rotate(90f, width - labelSpace / 2f, imageHeight / 2f)
            // Lowering the baseline by a third of the text size centres the text on the rotation
            // point.
            canvas.drawText(sizes[1], width - labelSpace / 2f, imageHeight / 2f + textPaint.textSize / 3, textPaint)
            canvas.restore()
        }
    }
}
