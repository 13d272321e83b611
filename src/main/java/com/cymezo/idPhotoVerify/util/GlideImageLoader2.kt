/*
 * Implements ImageLoader with Glide. loadImageAsync decodes the URI into a Bitmap and passes it to
 * a private target, which hands it to the listener. loadBitmap returns null and loads nothing.
 */
package com.cymezo.idPhotoVerify.util

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

class GlideImageLoader2(private val context: Context) : ImageLoader {

    /**
     * The width and height given to SimpleTarget set the size Glide loads for. With a null
     * listener the bitmap is loaded and then dropped.
     */
    private class BitmapTarget(private val listener: ImageLoaderListener?, width: Int, height: Int) : SimpleTarget<Bitmap>(width, height) {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            if (listener != null) {
                listener.onImageLoaded(resource)
            }
        }
    }

    override fun loadImageAsync(uri: String, width: Int, height: Int, listener: ImageLoaderListener?) {
        var finalWidth = width
        var finalHeight = height
        // Non-positive sizes load the image at its original size
        if (width <= 0 || height <= 0) {
            finalWidth = Target.SIZE_ORIGINAL
            finalHeight = Target.SIZE_ORIGINAL
        }
        // Glide.with(context) ties the request to the given context, and the listener is called
        // when the bitmap is ready.
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .into(BitmapTarget(listener, finalWidth, finalHeight))
    }

    override fun loadBitmap(uri: String, width: Int, height: Int): Bitmap? {
        return null
    }
}
