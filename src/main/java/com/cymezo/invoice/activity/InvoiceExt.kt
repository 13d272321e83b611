package com.cymezo.invoice.activity

import android.os.SystemClock
import android.util.Patterns
import android.view.View
import com.cymezo.invoice.adapter.BaseAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun <T> createAdapter(layoutId: Int, bind: (item: View, data: T, position: Int) -> Unit): BaseAdapter<T> =
    object : BaseAdapter<T>(layoutId) {
        override fun convert(item: View, data: T, position: Int) = bind(item, data, position)
    }

/** time in seconds, shown as "yyyy-MM-dd HH:mm". */
fun formatTime(time: Long): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time * 1000))

@JvmName("formatTimeOf")
fun Long.formatTime() = formatTime(this)

/** Groups the tax number by 4 characters: "9144 0300 ...". */
fun String.formatTaxNumber() = chunked(4).joinToString(" ")

/** Keeps the first 3 and last 4 characters, the middle shows as '*'. */
fun String.maskText() = if (length <= 7) this else take(3) + "*".repeat(length - 7) + takeLast(4)

fun CharSequence.isValidEmail() = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/** Clicks closer than time ms to the last one taken are dropped. */
fun View.clickWithTrigger(time: Long = 600, block: (View) -> Unit) {
    var last = -time
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= time) {
            last = now
            block(it)
        }
    }
}

fun View.initClick(time: Long = 600, block: (View) -> Unit) = clickWithTrigger(time, block)

fun View.setOnSingleClickListener(block: (View) -> Unit) = clickWithTrigger(block = block)

fun View.setSingleClickListener(block: (View) -> Unit) = clickWithTrigger(block = block)

fun View.setThrottleClick(block: (View) -> Unit) = clickWithTrigger(block = block)
