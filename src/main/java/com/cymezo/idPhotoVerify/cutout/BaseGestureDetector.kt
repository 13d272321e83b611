package com.cymezo.idPhotoVerify.cutout

import android.content.Context
import android.view.MotionEvent

/**
 * Keeps the previous and current event of a gesture. While no gesture runs (sampleEvent false)
 * events go to onPointerDown, which may start one; while it runs they go to onPointerUp.
 * currLen/prevLen are the pressures of the two events.
 */
abstract class BaseGestureDetector(protected val context: Context?) {
    var sampleEvent = false
    var prevEvent: MotionEvent? = null
    lateinit var mCurrEvent: MotionEvent
    var downTime = 0L
    var currLen = 0f
    var prevLen = 0f

    fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        val action = event.actionMasked
        if (!sampleEvent) {
            onPointerDown(action, event)
        } else {
            onPointerUp(action, event)
        }
        return true
    }

    protected abstract fun onPointerDown(action: Int, motion: MotionEvent)

    protected abstract fun onPointerUp(action: Int, motion: MotionEvent)

    protected open fun updateDelta(curr: MotionEvent) {
        val prev = prevEvent ?: return
        if (::mCurrEvent.isInitialized) mCurrEvent.recycle()
        mCurrEvent = MotionEvent.obtain(curr)
        downTime = curr.eventTime - prev.eventTime
        currLen = curr.getPressure(curr.actionIndex)
        prevLen = prev.getPressure(prev.actionIndex)
    }

    protected open fun reset() {
        prevEvent?.recycle()
        prevEvent = null
        sampleEvent = false
    }
}
