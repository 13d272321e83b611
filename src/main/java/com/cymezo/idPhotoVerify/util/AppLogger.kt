/*
 * Writes log messages through android.util.Log, either under the shared default TAG or a tag the
 * caller gives, and shows short messages as toasts. Every toast method ends in showToast, which
 * reuses one Toast object kept in the toast field. Resource text and new toasts both take the
 * application context from IDApplication.appContextRef.
 */
package com.cymezo.idPhotoVerify.util

import android.annotation.SuppressLint
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.annotation.StringRes
import com.cymezo.idPhotoVerify.IDApplication

object AppLogger {

    val instance get() = this

    val debug: Boolean = false

    const val TAG = "Leqi"

    /**
     * Created on the first toast shown, then reused, with its text and duration replaced for each
     * later message.
     */
    var toast: Toast? = null

    @SuppressLint("ShowToast")
    private fun showToast(msg: String, duration: Int) {
        // Calls from any thread other than the main thread return without showing or logging
        // anything.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return
        }
        if (toast == null) {
            toast = Toast.makeText(IDApplication.appContextRef.get(), msg, duration)
        } else {
            toast!!.setText(msg)
            toast!!.duration = duration
        }
        toast!!.show()
    }

    fun debug(msg: String) {
        debug(TAG, msg)
    }
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }


    fun error(msg: String) {
        error(TAG, msg)
    }
    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun info(msg: String) {
        info(TAG, msg)
    }
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun showRes(@StringRes id: Int) {
        showResWithDuration(id, Toast.LENGTH_SHORT)
    }
    fun showResWithDuration(@StringRes id: Int, duration: Int) {
        val context = IDApplication.appContextRef.get()
        // If the context reference is empty, the fixed fallback text is shown instead of the
        // resource string.
        val string: String = context?.getString(id) ?: "invalid context"
        showToast(string, duration)
    }

    fun showText(msg: String) {
        showToast(msg, Toast.LENGTH_SHORT)
    }

    fun verbose(msg: String) {
        verbose(TAG, msg)
    }
    fun verbose(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    fun warn(msg: String) {
        warn(TAG, msg)
    }
    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
