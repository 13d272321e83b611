/*
 * Holds one process-wide PermissionListenerHolder, created lazily on the first getInstance call.
 * It stores a single PermissionListener and forwards notifyGranted and notifyDenied to it. Setting
 * a new listener replaces the previous one, and with none set the notifications do nothing.
 */
package com.cymezo.baselibrary.utils

import android.content.Context

class PermissionListenerHolder(context: Context) {

    companion object {
        private var instance: PermissionListenerHolder? = null

        fun getInstance(context: Context): PermissionListenerHolder? {
            if (instance == null) {
                instance = PermissionListenerHolder(context)
            }
            return instance
        }
    }

    /**
     * Only the context from the first getInstance call is kept; later calls ignore their argument.
     */
    private val context: Context = context.applicationContext
    private var listener: PermissionListener? = null

    fun notifyGranted() {
        listener?.onGranted()
    }

    fun notifyDenied() {
        listener?.onDenied()
    }

    fun setListener(listener: PermissionListener?) {
        this.listener = listener
    }

}
