package com.cymezo.baselibrary.utils

import android.util.Log

/**
 * 埋点统计: one event is a page name and the element used on it.
 */
object AnalyticsHelper {
    val instance get() = this

    fun track(page: String?, event: String?) {
        Log.d("Analytics", "$page: $event")
    }

    fun trackEvent(pageName: String?, eventName: String?) = track(pageName, eventName)
    fun onEvent(page: String?, event: String?) = track(page, event)
    fun logEvent(page: String?, event: String?) = track(page, event)
    fun trackClick(page: String?, event: String?) = track(page, event)
    fun log(page: String?, event: String?) = track(page, event)
}
