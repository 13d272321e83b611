package com.cymezo.idPhotoVerify.util

import com.cymezo.baselibrary.utils.AppManager

/**
 * The top page of AppManager's stack.
 */
object ActivityTracker {
    val instance get() = this

    fun finishCurrentActivity() {
        AppManager.instance.currentActivity()?.finish()
    }
}
