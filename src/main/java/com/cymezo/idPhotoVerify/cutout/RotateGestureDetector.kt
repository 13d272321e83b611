/*
 * Turns two-finger touch sequences into rotation callbacks. A gesture starts when a second finger
 * goes down and the listener's onRotateBegin agrees. Each later move with both fingers recomputes
 * rotation against the stored previous event. Only moves the listener accepts replace that event,
 * so rejected moves add up until one is accepted. Lifting any finger or cancelling ends the
 * gesture and clears the state.
 */
package com.cymezo.idPhotoVerify.cutout

import android.content.Context
import android.view.MotionEvent

/**
 * Two-finger rotation. rotation is the turn in degrees between the finger line of the last
 * accepted event and the current one, counter-clockwise on screen being positive.
 */
class RotateGestureDetector(context: Context?, private val listener: OnRotationGestureListener) :
    BaseGestureDetector(context) {
    var rotation = 0f
        private set

    override fun handleStartProgressEvent(action: Int, motion: MotionEvent) {
        if (action == MotionEvent.ACTION_POINTER_DOWN && motion.pointerCount >= 2) {
            // Drops any event left from an earlier gesture; prev and current are then the same
            // event, so the first rotation is 0.
            reset()
            prevEvent = MotionEvent.obtain(motion)
            updateDelta(motion)
            gestureInProgress = listener.onRotateBegin(this)
        }
    }

    override fun handleInProgressEvent(action: Int, motion: MotionEvent) {
        when (action) {
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                listener.onRotateEnd(this)
                reset()
            }
            MotionEvent.ACTION_MOVE -> {
                // A move left with one pointer has no finger line to measure.
                if (motion.pointerCount < 2) return
                updateDelta(motion)
                // The move counts only if pressure stays above 67% of the previous event's.
                // SimpleOnRotationGestureListener returns false from onRotate, so with it
                // prevEvent stays at the start event and rotation is the whole turn since the
                // gesture began.
                if (currPressure / prevPressure > 0.67f && listener.onRotate(this)) {
                    prevEvent?.recycle()
                    prevEvent = MotionEvent.obtain(motion)
                }
            }
        }
    }

    override fun updateDelta(curr: MotionEvent) {
        super.updateDelta(curr)
        val prev = prevEvent ?: return
        if (prev.pointerCount < 2 || curr.pointerCount < 2) {
            rotation = 0f
            return
        }
        val d = Math.toDegrees(angle(prev) - angle(curr)).toFloat()
        // Wraps the difference into -180..180: angles of 170° then -170° give 340, reported as
        // -20.
        rotation = if (d > 180f) d - 360f else if (d < -180f) d + 360f else d
    }

    /**
     * Angle in radians of the line from pointer index 0 to pointer index 1, by atan2 on screen
     * coordinates.
     */
    private fun angle(e: MotionEvent) =
        Math.atan2((e.getY(1) - e.getY(0)).toDouble(), (e.getX(1) - e.getX(0)).toDouble())

    interface OnRotationGestureListener {
        fun onRotate(detector: RotateGestureDetector?): Boolean
        fun onRotateBegin(detector: RotateGestureDetector?): Boolean
        fun onRotateEnd(detector: RotateGestureDetector?)
    }

    open class SimpleOnRotationGestureListener : OnRotationGestureListener {
        override fun onRotate(detector: RotateGestureDetector?): Boolean = false
        override fun onRotateBegin(detector: RotateGestureDetector?): Boolean = true
        override fun onRotateEnd(detector: RotateGestureDetector?) {}
    }
}
