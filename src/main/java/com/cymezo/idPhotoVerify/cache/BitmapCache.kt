package com.cymezo.idPhotoVerify.cache

import android.graphics.Bitmap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Keeps bitmaps in memory under a generated name until loaded back.
 */
object BitmapCache {
    private val bitmaps = ConcurrentHashMap<String, Bitmap>()
    private val next = AtomicInteger()

    fun save(bitmap: Bitmap): String? {
        val name = "bitmap_" + next.incrementAndGet()
        bitmaps[name] = bitmap
        return name
    }

    fun load(name: String): Bitmap? = bitmaps.remove(name)
}
