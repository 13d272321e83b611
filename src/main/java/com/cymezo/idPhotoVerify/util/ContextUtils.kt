/*
 * Kotlin extensions on Context that read colors and drawables through ContextCompat.
 */
package com.cymezo.idPhotoVerify.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun Context.color(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}

fun Context.drawable(@DrawableRes id: Int): Drawable? {
    return ContextCompat.getDrawable(this, id)
}

/**
 * Same result as color(id); it only calls it.
 */
fun Context.resolveColor(@ColorRes id: Int): Int = color(id)
