/*
 * Adapts Glide to the photo picker library's ImageEngine interface, so the picker loads photos,
 * GIFs and sized bitmaps through Glide. A single shared instance is created lazily by getInstance
 * and handed to the picker.
 */
package com.cymezo.idPhotoVerify.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class GlideImageEngine implements ImageEngine {

    private static GlideImageEngine instance;

    private GlideImageEngine() {
    }

    public static GlideImageEngine getInstance() {
        if (null == instance) {
            synchronized (GlideImageEngine.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from creating two instances.
                if (null == instance) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri uri, int width, int height) throws Exception {
        // submit(...).get() blocks the calling thread until Glide has decoded the image at the
        // requested size, and it rethrows load failures. Because of that, this method cannot be
        // called from the main thread.
        return Glide.with(context).asBitmap().load(uri).submit(width, height).get();
    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context).asGif().load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context).load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        // Loads only as a bitmap, so an animated GIF shows a still frame instead of playing, and
        // no cross-fade is applied, unlike loadGif.
        Glide.with(context).asBitmap().load(uri).into(imageView);
    }
}
