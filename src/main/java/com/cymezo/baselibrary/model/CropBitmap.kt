/*
 * Mutable holder for one nullable background Bitmap, bg.
 */
package com.cymezo.baselibrary.model

import android.graphics.Bitmap

class CropBitmap(var bg: Bitmap? = null)
