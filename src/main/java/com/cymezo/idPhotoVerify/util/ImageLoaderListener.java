/*
 * Callback for asynchronous image loads: receives the bitmap on success or the error on failure.
 */
package com.cymezo.idPhotoVerify.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.Serializable;

public interface ImageLoaderListener extends Serializable {
    void onImageLoaded(@NonNull Bitmap bitmap);
    void onImageLoadFailed(Throwable e);
}
