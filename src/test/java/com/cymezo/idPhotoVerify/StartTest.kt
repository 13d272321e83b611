/*
 * Checks the first launch and the crash handler. The launcher shows WelcomeActivity with the
 * consent button, and agreeing opens HomeActivity with three tabs while the next request carries a
 * non-empty User-Key. An uncaught exception passed to CrashCollectHandler schedules an alarm whose
 * intent targets WelcomeActivity and finishes the current activity.
 */
package com.cymezo.idPhotoVerify

import android.app.AlarmManager
import com.cymezo.idPhotoVerify.main.HomeActivity
import com.cymezo.idPhotoVerify.main.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun launcherAsksConsentThenOpensHomeWithThreeTabs() {
        val app = AppDriver().launch()
        assertTrue(app.activity is WelcomeActivity)
        assertTrue(app.texts().toString(), app.sees("同意"))
        app.tapText("同意")
        app.on(HomeActivity::class.java)
        assertTrue(app.texts().containsAll(listOf("首页", "客服", "个人中心")))
        // the user key the server handed out travels on the next request
        assertTrue(AppDriver.server.lastHeader("User-Key")!!.isNotEmpty())
    }

    @Test
    fun crashSchedulesRestartIntoWelcome() {
        val app = AppDriver().launch().tapText("同意")
        app.on(HomeActivity::class.java)
        CrashCollectHandler.instance.uncaughtException(Thread.currentThread(), RuntimeException("boom"))
        // nextScheduledAlarm is read with !!, so the test fails if the handler scheduled no alarm.
        val alarm = shadowOf(app.app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(WelcomeActivity::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        assertTrue(app.activity.isFinishing)
    }
}
