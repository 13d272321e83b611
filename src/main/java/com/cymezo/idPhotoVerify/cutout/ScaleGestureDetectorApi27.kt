/*
 * Wraps the framework ScaleGestureDetector. Each framework callback first copies its scaleFactor
 * into this class, then calls the listener with this wrapper, so the listener reads the factor
 * from here.
 */
package com.cymezo.idPhotoVerify.cutout

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * Pinch detection by the framework's ScaleGestureDetector, reported through this class so the
 * listener sees scaleFactor (span ratio since the last accepted event).
 */
class ScaleGestureDetectorApi27(context: Context, private val listener: OnScaleGestureListener) {
    var scaleFactor = 1f
        private set

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {
        override fun onScaleBegin(d: ScaleGestureDetector): Boolean {
            scaleFactor = d.scaleFactor
            return listener.onScaleBegin(this@ScaleGestureDetectorApi27)
        }

        override fun onScale(d: ScaleGestureDetector): Boolean {
            scaleFactor = d.scaleFactor
            return listener.onScale(this@ScaleGestureDetectorApi27)
        }

        // scaleFactor is not updated at the end and keeps the last value set in onScale.
        override fun onScaleEnd(d: ScaleGestureDetector) {
            listener.onScaleEnd(this@ScaleGestureDetectorApi27)
        }
    })

    /**
     * A null event is not handled and returns false.
     */
    fun onTouchEvent(event: MotionEvent?): Boolean = event != null && detector.onTouchEvent(event)

    interface OnScaleGestureListener {
        fun onScaleBegin(detector: ScaleGestureDetectorApi27?): Boolean
        fun onScaleEnd(detector: ScaleGestureDetectorApi27?)
        fun onScale(detector: ScaleGestureDetectorApi27?): Boolean
    }
}
