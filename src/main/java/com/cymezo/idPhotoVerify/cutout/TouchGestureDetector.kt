/*
 * Forwards four of the framework GestureDetector's callbacks to the listener; the others keep
 * SimpleOnGestureListener's defaults.
 */
package com.cymezo.idPhotoVerify.cutout

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Taps, double taps and long presses, by the framework's GestureDetector.
 */
class TouchGestureDetector(context: Context, private val listener: GestureListener) {
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // The result feeds what onTouchEvent returns for the down event.
        override fun onDown(e: MotionEvent): Boolean = listener.onDown(e)

        override fun onLongPress(e: MotionEvent) = listener.onLongPress(e)

        // Called only once the double-tap timeout passes without a second tap, unlike a plain
        // single tap.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = listener.onSingleTapConfirmed(e)

        // Receives the down, move and up events inside the second tap of a double tap.
        override fun onDoubleTapEvent(e: MotionEvent): Boolean = listener.onDoubleTapEvent(e)
    })

    fun onTouchEvent(event: MotionEvent?): Boolean = event != null && detector.onTouchEvent(event)

    interface GestureListener {
        fun onDoubleTapEvent(event: MotionEvent): Boolean
        fun onDown(event: MotionEvent): Boolean
        fun onLongPress(event: MotionEvent?)
        fun onSingleTapConfirmed(event: MotionEvent): Boolean
    }
}
