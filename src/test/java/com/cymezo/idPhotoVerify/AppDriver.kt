package com.cymezo.idPhotoVerify

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Base of the app's tests: each test gets a new Application from the manifest, so the one Koin it starts is stopped after. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun stopApp() = GlobalContext.stopKoin()
}

/**
 * Drives the app as a person would: starts it from the manifest's launcher, follows the screens it opens,
 * taps views by id name, types text, presses back, and reads the texts shown.
 */
class AppDriver {
    companion object {
        /** One server stand-in per test JVM; the app's base URL setting points at it before the app's first request. */
        val server: StubServer by lazy {
            StubServer.start(0).also { System.setProperty("idphoto.api.base", it.baseUrl()) }
        }
    }

    private val controllers = ArrayList<ActivityController<out Activity>>()
    private val paused = HashSet<ActivityController<out Activity>>()
    val app: android.app.Application get() = RuntimeEnvironment.getApplication()
    val activity: Activity get() = controllers.last().get()

    init {
        server
    }

    /** Starts the manifest's launcher activity, as the phone's launcher does. */
    fun launch(): AppDriver {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return open(intent)
    }

    fun open(intent: Intent): AppDriver {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // the screen below loses the focus, as on a phone
        controllers.lastOrNull()?.takeIf { paused.add(it) }?.pause()
        controllers.add(Robolectric.buildActivity(cls, intent).setup())
        idle()
        follow()
        return this
    }

    /** Runs the main looper and the app's background work until [done] holds or the time runs out. */
    fun waitFor(timeoutMs: Long = 8000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            follow()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the activities the current one started, and drops finished ones. */
    fun follow() {
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: controllers.lastOrNull()?.let { shadowOf(it.get() as Activity).nextStartedActivity } ?: break
            if (next.component == null || next.component!!.packageName != app.packageName) continue
            open(next)
        }
        while (controllers.size > 1 && controllers.last().get().isFinishing) {
            val top = controllers.removeAt(controllers.size - 1)
            if (!paused.remove(top)) top.pause()
            top.stop().destroy()
            // the screen below comes back to the front
            controllers.last().takeIf { !it.get().isFinishing && paused.remove(it) }?.resume()
        }
    }

    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    private fun roots(): List<View> = dialogs().mapNotNull { it.window?.decorView }.reversed() + activity.window.decorView

    fun find(idName: String): View {
        for (root in roots()) {
            val view = findIn(root, idName)
            if (view != null) return view
        }
        throw AssertionError("no view '$idName' on ${activity.javaClass.simpleName}: ${texts()}")
    }

    private fun findIn(root: View, idName: String): View? {
        val id = root.resources.getIdentifier(idName, "id", app.packageName).takeIf { it != 0 }
            ?: root.resources.getIdentifier(idName, "id", "android")
        return if (id == 0) null else root.findViewById(id)
    }

    /** Taps the view [idName], waiting for it to appear (lists fill from the server). */
    fun tap(idName: String): AppDriver {
        waitFor { roots().any { findIn(it, idName) != null } }
        val view = find(idName)
        if (!view.performClick()) (view.parent as? View)?.performClick()
        idle(); follow()
        return this
    }

    /** Taps the shown view whose text is [text]. */
    fun tapText(text: String): AppDriver {
        val view = roots().flatMap { all(it) }.firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no '$text' on ${activity.javaClass.simpleName}: ${texts()}")
        if (!view.performClick()) (view.parent as? View)?.performClick()
        idle(); follow()
        return this
    }

    fun type(idName: String, text: String): AppDriver {
        (find(idName) as EditText).setText(text)
        idle()
        return this
    }

    fun back(): AppDriver {
        val dialog = dialogs().lastOrNull()
        if (dialog != null) dialog.onBackPressed() else activity.onBackPressed()
        idle(); follow()
        return this
    }

    private fun all(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf(v)

    /** The texts a person sees now, dialogs first. */
    fun texts(): List<String> = roots().flatMap { all(it) }
        .filter { it is TextView && it.isShown && it.text.isNotBlank() && it.getGlobalVisibleRect(android.graphics.Rect()) }
        .map { (it as TextView).text.toString() }

    fun <T : Activity> on(cls: Class<T>): T {
        waitFor { cls.isInstance(activity) }
        if (!cls.isInstance(activity)) throw AssertionError("expected ${cls.simpleName}, on ${activity.javaClass.simpleName}: ${texts()}")
        return cls.cast(activity)!!
    }

    fun sees(text: String): Boolean = waitFor { texts().any { it.contains(text) } }

    /** Waits until every one of [wanted] is shown (list rows lay out a frame after their data comes). */
    fun seesAll(vararg wanted: String): Boolean = waitFor { texts().containsAll(wanted.toList()) }
}
