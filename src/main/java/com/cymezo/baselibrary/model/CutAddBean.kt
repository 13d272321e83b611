/*
 * Pairs a non-null Bitmap with a mutable hasSelected flag.
 */
package com.cymezo.baselibrary.model

import android.graphics.Bitmap

class CutAddBean(
    val addBitmap: Bitmap,
    var hasSelected: Boolean
)
