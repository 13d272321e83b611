package com.cymezo.idPhotoVerify.cutout

import android.content.Context
import android.view.MotionEvent

/**
 * Keeps the previous and current event of a gesture. While no gesture runs (gestureInProgress
 * false) events go to handleStartProgressEvent, which may start one; while it runs they go to
 * handleInProgressEvent. currPressure/prevPressure are the pressures of the two events.
 */
abstract class BaseGestureDetector(protected val context: Context?) {
    var gestureInProgress = false
    var prevEvent: MotionEvent? = null
    lateinit var currEvent: MotionEvent
    var timeDelta = 0L
    var currPressure = 0f
    var prevPressure = 0f

    fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        val action = event.actionMasked
        if (!gestureInProgress) {
            handleStartProgressEvent(action, event)
        } else {
            handleInProgressEvent(action, event)
        }
        return true
    }

    protected abstract fun handleStartProgressEvent(action: Int, motion: MotionEvent)

    protected abstract fun handleInProgressEvent(action: Int, motion: MotionEvent)

    protected open fun updateDelta(curr: MotionEvent) {
        val prev = prevEvent ?: return
        if (::currEvent.isInitialized) currEvent.recycle()
        currEvent = MotionEvent.obtain(curr)
        timeDelta = curr.eventTime - prev.eventTime
        currPressure = curr.getPressure(curr.actionIndex)
        prevPressure = prev.getPressure(prev.actionIndex)
    }

    protected open fun reset() {
        prevEvent?.recycle()
        prevEvent = null
        gestureInProgress = false
    }
}
