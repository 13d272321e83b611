/*
 * A single AppManager keeps the open activities in the order they were added. BaseActivity adds
 * itself on create and removes itself on destroy. So currentActivity is the most recently added
 * activity not yet destroyed, or null when none is left.
 */
package com.cymezo.baselibrary.utils

import android.app.Activity
import android.os.Process
import java.util.Stack

/**
 * 管理所有打开的页面
 */
class AppManager private constructor() {
    private val activities = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun currentActivity(): Activity? = if (activities.isEmpty()) null else activities.lastElement()

    fun finishAllActivity() {
        // Loops over a copy, so removeActivity changing the stack cannot disturb the loop.
        for (activity in ArrayList(activities)) {
            if (!activity.isFinishing) activity.finish()
        }
        activities.clear()
    }

    fun finishAll() = finishAllActivity()

    companion object {
        val instance: AppManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppManager() }

        @JvmStatic
        fun exitApp() {
            instance.finishAllActivity()
            Process.killProcess(Process.myPid())
        }
    }
}
