/*
 * Single logger under the tag IDPhoto. Until init has stored a context, every toast call returns
 * silently, though the logging in the same call still happens. The many aliases each forward to
 * debug, info, warn or error.
 */
package com.cymezo.baselibrary.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

/**
 * 日志与提示: debug/d/i/verbose/log only write to logcat, the other calls also show their text to the user.
 */
@SuppressLint("StaticFieldLeak")
object LogHelper {
    private const val TAG = "IDPhoto"

    /** Application context for toasts, set once at start. */
    var context: Context? = null

    val instance @JvmName("instanceValue") get() = this
    val logger get() = this

    @JvmStatic
    fun getInstance() = this

    fun init(context: Context) {
        // Keeps the application context rather than the given one, so this object does not hold an
        // Activity alive.
        this.context = context.applicationContext
    }

    fun debug(msg: String) { Log.d(TAG, msg) }
    fun d(msg: String) = debug(msg)
    fun i(msg: String) { Log.i(TAG, msg) }
    fun verbose(msg: String) { Log.v(TAG, msg) }
    fun log(msg: String) = debug(msg)

    fun info(msg: String) { Log.i(TAG, msg); toast(msg) }
    fun error(msg: String) { Log.e(TAG, msg); toast(msg) }
    fun warn(msg: String) { Log.w(TAG, msg); toast(msg) }
    fun notice(msg: String) = info(msg)
    fun print(msg: String) = info(msg)
    fun success(msg: String) = info(msg)
    fun showToast(msg: String) = info(msg)
    fun showMessage(msg: String) = info(msg)
    fun showTip(msg: String) = info(msg)
    fun showInfo(msg: String) = info(msg)
    fun showSuccess(msg: String) = info(msg)
    fun showWarning(msg: String) = warn(msg)
    fun showError(msg: String) = error(msg)
    fun showErrorToast(msg: String) = error(msg)

    fun toast(msg: String) {
        val ctx = context ?: return
        val show = Runnable { Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show() }
        // A toast is shown at once on the main thread. From any other thread it is posted to the
        // main looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
    }
}
