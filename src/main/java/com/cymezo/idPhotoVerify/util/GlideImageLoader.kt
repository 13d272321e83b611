package com.cymezo.idPhotoVerify.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

/**
 * 轮播图加载: path is an image URL or a drawable id; a failed load shows errorRes.
 */
class GlideImageLoader(private val errorRes: Int) : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).error(errorRes).into(imageView)
    }
}
