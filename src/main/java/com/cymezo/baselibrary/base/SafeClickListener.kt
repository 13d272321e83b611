/*
 * Remembers the last accepted click time for each view id. clickAction runs only when more than
 * minClickInterval milliseconds have passed for that id.
 */
package com.cymezo.baselibrary.base

import android.util.SparseArray
import android.view.View

/**
 * 同一控件1秒内的重复点击只响应一次
 */
class SafeClickListener : View.OnClickListener {
    var clickAction: ((View?) -> Unit)? = null
    private val lastClickTimes = SparseArray<Long>()
    override fun onClick(view: View?) {
        val currentTime = System.currentTimeMillis()
        // A view that was never clicked reads -1, so its first click passes. Views that share an
        // id also share one timer.
        val lastClickTime = lastClickTimes[view!!.id, -1L]
        if (currentTime - lastClickTime > minClickInterval) {
            lastClickTimes.put(view.id, currentTime)
            clickAction?.invoke(view)
        }
    }

    @JvmName("setClickActionOf")
    fun setClickAction(method: (View) -> Unit) {
        clickAction = { method(it!!) }
    }

    fun onClick(action: (View) -> Unit) = setClickAction(action)

    companion object {
        private const val minClickInterval = 1000
    }
}
