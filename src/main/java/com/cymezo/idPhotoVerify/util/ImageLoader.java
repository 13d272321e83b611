/*
 * Contract for loading an image path as a bitmap within a maximum size, either synchronously,
 * possibly returning null, or through a listener.
 */
package com.cymezo.idPhotoVerify.util;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface ImageLoader {
    @Nullable Bitmap loadBitmap(String imagePath, int maxWidth, int maxHeight);
    void loadImageAsync(String imagePath, int maxWidth, int maxHeight, ImageLoaderListener listener);
}
