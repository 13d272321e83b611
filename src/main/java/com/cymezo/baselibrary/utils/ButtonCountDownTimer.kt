/*
 * Runs a countdown on a TextView whose ticks come every 1000 ms; start() comes from
 * CountDownTimer. Each tick disables the view, shows the seconds left and plays a fade-in plus
 * scale animation. On finish the view is enabled again and the listener, if one is set, is
 * notified.
 */
package com.cymezo.baselibrary.utils

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.TextView

class ButtonCountDownTimer : CountDownTimer {

    private var button: TextView? = null
    private var listener: TimeFinishListener? = null

    constructor(millisInFuture: Long, btn: TextView) : super(millisInFuture, 1000) {
        button = btn
    }

    constructor(textView: TextView) : super(DEFAULT_TOTAL_MILLIS.toLong(), 1000) {
        button = textView
    }

    fun setTimeFinishListener(timeFinishListener: TimeFinishListener) {
        listener = timeFinishListener
    }

    override fun onFinish() {
        // The view stays disabled from the first tick until this point.
        button!!.isEnabled = true
        listener?.onTimeFinish()
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        button!!.isEnabled = false
        // Adding 1000 before the integer division rounds the time left up to whole seconds. With
        // 2999 ms left, (2999+1000)/1000 = 3; with 1 ms left it shows 1.
        button!!.text = ((millisUntilFinished + 1000) / 1000).toString()


        //渐变展示
        val alphaAnimation = AlphaAnimation(0f, 1.0f)
        alphaAnimation.duration = 1000

        //缩放展开
        val scaleAnimation = ScaleAnimation(0.5f, 4.0f, 0.5f, 4.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 1000
        // 两个动画同时播放：分别 startAnimation 时后一个会替换前一个
        val set = AnimationSet(false)
        set.addAnimation(alphaAnimation)
        set.addAnimation(scaleAnimation)
        button!!.startAnimation(set)

    }

    interface TimeFinishListener {
        fun onTimeFinish()
    }

    companion object {
        /**
         * Countdown length in milliseconds used by the single-argument constructor.
         */
        const val DEFAULT_TOTAL_MILLIS = 4000
    }
}
