/*
 * Receives a bitmap from a Glide load, sets the image view's height so the view takes the bitmap's
 * proportions at its current width, then shows the bitmap.
 */
package com.cymezo.groupphoto.adapter

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class AspectRatioTarget(private val imageView: ImageView) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        // keep the view's width and scale its height to the bitmap's aspect ratio
        val aspectRatio = bitmap.width.toDouble() / bitmap.height.toDouble()
        val params = imageView.layoutParams
        // For example, a 300 px wide view and an 800×400 bitmap give ratio 2.0 and a height of
        // 150; params.width must hold a pixel size.
        params.height = (params.width / aspectRatio).toInt()
        imageView.layoutParams = params
        imageView.setImageBitmap(bitmap)
    }
}
