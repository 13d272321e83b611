/*
 * No-op PermissionListener base holding its activity weakly; subclasses override only the
 * callbacks they need.
 */
package com.cymezo.baselibrary.utils

import android.app.Activity
import java.lang.ref.WeakReference

open class WeakActivityListener(activity: Activity?) : PermissionListener {

    private val activityRef: WeakReference<Activity?> = WeakReference(activity)

    override fun onGranted() {
    }

    override fun onDenied() {
    }
}
