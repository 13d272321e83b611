/*
 * Replaces the process-wide uncaught exception handler with a single lazily built instance,
 * keeping the previous one. On a crash it shows a toast, finishes all activities, schedules
 * WelcomeActivity to start again and kills the process. init must run first, since the restart
 * path needs the stored context.
 */
package com.cymezo.idPhotoVerify

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.widget.Toast
import com.cymezo.baselibrary.utils.AppManager
import com.cymezo.idPhotoVerify.main.WelcomeActivity

class CrashCollectHandler : Thread.UncaughtExceptionHandler {

    companion object {
        val instance: CrashCollectHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CrashCollectHandler() }
    }

    var mContext: Context? = null
    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Returns false only for a null throwable. Otherwise it starts a new thread with its own
     * Looper, so the Toast can show while the crashing thread is stuck in this handler.
     */
    private fun handleException(throwable: Throwable?): Boolean {
        if (throwable == null) return false

        Thread(Runnable {
            Looper.prepare()
            Toast.makeText(mContext, "很抱歉,程序出现异常,即将重启", Toast.LENGTH_LONG).show()
            Looper.loop()
        }).start()
        return true
    }

    fun init(pContext: Context) {
        mContext = pContext
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    @SuppressLint("WrongConstant")
    override fun uncaughtException(thread: Thread?, throwable: Throwable?) {
        // The previous handler is used only when the throwable is null and a handler was saved;
        // every real exception takes the restart path.
        if (!handleException(throwable) && mDefaultHandler != null) {
            mDefaultHandler?.uncaughtException(thread, throwable)
        } else {
            try {
                // This half-second pause gives the toast thread time to display before the
                // activities close.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            AppManager.instance.finishAllActivity()
            // Schedule a relaunch of the welcome screen, then kill the crashed process
            val intent = Intent(mContext, WelcomeActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(
                mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val mgr = mContext!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent)
            Process.killProcess(Process.myPid())
        }
    }
}
