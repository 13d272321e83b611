/*
 * Measures how far the average position of all touching pointers moves, and reports gesture start
 * and end to a GestureListener. ACTION_DOWN stores a copy of the event as prevEvent, and a later
 * ACTION_MOVE asks the listener whether the gesture starts. Once the gesture is in progress, each
 * move sets lastDelta to the centre shift from prevEvent and adds it to the total. prevEvent moves
 * forward only when the listener agrees to sample, and up or cancel ends the gesture and clears
 * isDragging.
 */
package com.cymezo.idPhotoVerify.cutout

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent

class TwoFingerGestureDetector(context: Context?, private val listener: GestureListener) :
    BaseGestureDetector(context) {
    /**
     * While true, updateDelta returns before reading the centres, so lastDelta and the total stop
     * changing.
     */
    var isDragging = false
    private var prevCenter: PointF? = null
    private var currCenter: PointF? = null

    private val totalDelta = PointF()
    private var lastDelta = PointF()
    val lastDeltaF: PointF
        get() = lastDelta
    val totalDeltaX: Float
        get() = totalDelta.x
    val totalDeltaY: Float
        get() = totalDelta.y

    /**
     * Averages all pointers: fingers at (0,0) and (100,40) give (50,20).
     */
    private fun getCenter(event: MotionEvent): PointF {
        val pointerCount = event.pointerCount
        var x = 0f
        var y = 0f
        for (i in 0 until pointerCount) {
            x += event.getX(i)
            y += event.getY(i)
        }
        x /= pointerCount.toFloat()
        y /= pointerCount.toFloat()
        return PointF(x, y)
    }

    override fun handleStartProgressEvent(action: Int, motion: MotionEvent) {
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                reset()
                // Copied because the caller's event may be reused; updateDelta reads prevEvent
                // right after this and would throw without it.
                prevEvent = MotionEvent.obtain(motion)
                timeDelta = 0L
                updateDelta(motion)
            }
            MotionEvent.ACTION_MOVE -> gestureInProgress = listener.onGestureStart(this)
        }
    }

    override fun handleInProgressEvent(action: Int, motion: MotionEvent) {
        when (action) {
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                listener.onGestureEnd(this)
                isDragging = false
                reset()
            }
            MotionEvent.ACTION_MOVE -> {
                val prev = prevEvent ?: return
                updateDelta(motion)
                // If prevEvent is kept, the next delta is again measured from that older event, so
                // the total grows by the whole distance from it on every move.
                if (currPressure / prevPressure > 0.67f) {
                    if (listener.shouldSampleEvent(this)) {
                        prev.recycle()
                        prevEvent = MotionEvent.obtain(motion)
                    }
                }
            }
        }
    }

    override fun updateDelta(curr: MotionEvent) {
        super.updateDelta(curr)
        val prev = prevEvent
        if (isDragging) {
            return
        }
        currCenter = getCenter(curr)
        prevCenter = getCenter(prev!!)
        // A finger added or lifted changes the centre without any movement, so that step counts as
        // zero shift.
        lastDelta = if (prev.pointerCount != curr.pointerCount) {
            ZERO_DELTA
        } else {
            PointF(currCenter!!.x - prevCenter!!.x,
                currCenter!!.y - prevCenter!!.y)
        }
        totalDelta.x += lastDelta.x
        totalDelta.y += lastDelta.y
    }

    interface GestureListener {
        fun onGestureStart(detector: TwoFingerGestureDetector?): Boolean
        fun onGestureEnd(detector: TwoFingerGestureDetector?)
        fun shouldSampleEvent(detector: TwoFingerGestureDetector?): Boolean
    }

    /**
     * Starts every gesture and never samples, so prevEvent stays the ACTION_DOWN copy.
     */
    open class DefaultGestureListener : GestureListener {
        override fun onGestureStart(detector: TwoFingerGestureDetector?): Boolean {
            return true
        }

        override fun onGestureEnd(detector: TwoFingerGestureDetector?) {}
        override fun shouldSampleEvent(detector: TwoFingerGestureDetector?): Boolean {
            return false
        }
    }

    companion object {
        private val ZERO_DELTA = PointF(0f, 0f)
    }
}
