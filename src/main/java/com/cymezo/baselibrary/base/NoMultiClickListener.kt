package com.cymezo.baselibrary.base

import android.view.View

/**
 * 防止重复点击: a click within 1 second of the last accepted one is ignored
 */
abstract class NoMultiClickListener : View.OnClickListener {
    private var lastClickTime = 0L

    abstract fun onNoMultiClick(v: View)

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime
            onNoMultiClick(v)
        }
    }
}

typealias OnNoMultiClickListener = NoMultiClickListener

typealias NoMultiClick = SafeClickListener
