package com.cymezo.idPhotoVerify.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * 打开应用市场的本应用详情页
 */
object AppMarketHelper {
    val instance get() = this

    /**
     * Every callback has an empty default body, so a listener overrides only the outcomes it
     * needs.
     */
    interface AppMarketListener {
        fun onSuccess() {}

        fun onMarketNotFound() {}

        fun onNotFound() {}

        fun onCancel() {}

        fun onError() {}
    }

    fun openMarket(activity: Activity, listener: AppMarketListener) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            if (intent.resolveActivity(activity.packageManager) == null) throw ActivityNotFoundException()
            activity.startActivity(intent)
            listener.onSuccess()
        } catch (e: ActivityNotFoundException) {
            listener.onMarketNotFound()
            listener.onNotFound()
        } catch (e: Exception) {
            listener.onError()
        }
    }

    /**
     * Same as openMarket.
     */
    fun openAppMarket(activity: Activity, listener: AppMarketListener) = openMarket(activity, listener)
}
