/*
 * Robolectric tests of the body photo flow. They choose a model, then a spec and a background,
 * check the preview, and reach PaymentActivity. They count the POST requests the shared server
 * logged. tapListRow is a top-level extension, so other tests in the package can tap RecyclerView
 * rows the same way.
 */
package com.cymezo.idPhotoVerify

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.model.BodyPicBean
import com.cymezo.idPhotoVerify.main.BodyActivity
import com.cymezo.idPhotoVerify.main.BodyPreviewActivity
import com.cymezo.idPhotoVerify.main.HomeActivity
import com.cymezo.idPhotoVerify.main.NewCameraActivity
import com.cymezo.idPhotoVerify.main.PaymentActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URL
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Taps row [index] of the list [idName] (in the top dialog, else the screen) once it has rows. */
internal fun AppDriver.tapListRow(idName: String, index: Int) {
    // Waits until the adapter has more rows than index: row 1 needs at least two rows.
    assertTrue(waitFor { ((find(idName) as RecyclerView).adapter?.itemCount ?: 0) > index })
    val rv = find(idName) as RecyclerView
    // An explicit measure at 1080 px wide and at most 1920 px high, followed by layout, binds the
    // rows before their holder is looked up.
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
    rv.layout(0, 0, 1080, rv.measuredHeight)
    // Rows beyond the laid-out height have no holder, and the !! then fails the test.
    rv.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    idle(); follow()
}

/** Body photo (形象照, issue 10): model, pose, spec and background, preview, payment. */
class BodyPhotoTest : AppTest() {
    /**
     * Reads the one server shared across the JVM's tests.
     */
    private val server get() = AppDriver.server

    private fun text(app: AppDriver, id: String) = (app.find(id) as TextView).text.toString()

    /** Home → 形象照 → its intro page → the model pages. */
    private fun models(): AppDriver {
        // Consent, then the permission dialog, then the home entry and tv_jump past its intro
        // page.
        val app = AppDriver().launch().tapText("同意")
        app.on(HomeActivity::class.java)
        app.tapText("暂不开启")
        app.tap("ll_home_image")
        app.tap("tv_jump")
        app.on(NewCameraActivity::class.java)
        return app
    }

    /**
     * Compares whole entries, so counting body/pic does not count POST /api/V2/body/pic/refer.
     */
    private fun asked(path: String) = server.requests().count { it == "POST /api/V2/$path" }

    @Test
    fun modelPoseSpecAndBackgroundLeadToPreviewAndPayment() {
        val app = models()
        assertTrue(app.seesAll("形象照", "女士", "男士", "儿童"))
        // Counted before tapping, so exactly one pose request per model tap can be asserted.
        val poses = asked("body/pic")
        app.tapListRow("rv_model", 0)
        app.on(BodyActivity::class.java)
        assertEquals(poses + 1, asked("body/pic"))

        app.tap("tv_spec")
        assertTrue(app.sees("选择制作规格"))
        assertTrue(app.seesAll("形象照一寸", "形象照二寸", "简历形象照", "413×579px"))
        // Row 1 of the spec list is 形象照二寸, as the next line expects.
        app.tapListRow("rv_body_bottom", 1)
        assertTrue(app.waitFor { text(app, "tv_spec") == "已选 形象照二寸" })
        app.tap("iv_body_close")
        app.tap("tv_bg")
        assertTrue(app.sees("选择底色"))
        // The background list shows three colours.
        assertEquals(3, (app.find("rv_body_bottom") as RecyclerView).adapter!!.itemCount)
        app.tapListRow("rv_body_bottom", 1)
        app.tap("iv_body_close")
        app.tap("tv_body_save")

        app.on(BodyPreviewActivity::class.java)
        assertEquals("形象照二寸", text(app, "tv_body_preview_name"))
        // Spec size and background name share one line, separated by two spaces.
        assertEquals("413×579px  底色：浅灰", text(app, "tv_body_preview_info"))
        // The preview asks the server once for the reference picture. Its loading dialog must
        // close before save is tapped.
        assertTrue(app.waitFor { asked("body/pic/refer") > 0 && app.dialogs().isEmpty() })
        app.tap("tv_body_preview_save")
        // The price shows in yuan while the intent carries fen: 1990 fen is 19.90.
        assertEquals("19.90", text(app, "tv_body_price"))
        app.tap("tv_body_pay")
        val pay = app.on(PaymentActivity::class.java).intent
        assertEquals("Body", pay.getStringExtra("fromWhere"))
        assertEquals(1990, pay.getIntExtra("fee", 0))
        // The serial number must start with SN.
        assertTrue(pay.getStringExtra("serialNumber")!!.startsWith("SN"))
        assertEquals(102, pay.getIntExtra("specId", 0))
        assertEquals(0, pay.getIntExtra("backNumber", -1))
    }

    @Test
    fun tapsBeforePrefetchAnswersListEachSpecAndBackgroundOnce() {
        val app = models()
        assertTrue(app.seesAll("女士", "男士", "儿童"))
        // Held responses wait until released, so both taps below arrive before either list has
        // data.
        server.hold("body/specs")
        server.hold("body/background")
        app.tapListRow("rv_model", 0)
        app.on(BodyActivity::class.java)
        app.tap("tv_spec").tap("tv_bg")
        server.release("body/specs")
        // The spec sheet opens once its data is released.
        app.sees("选择制作规格")
        // Waits a second so any extra delivery from the queued taps would add rows before they are
        // counted.
        app.waitFor(1000) { false }
        val specRows = (app.find("rv_body_bottom") as RecyclerView).adapter!!.itemCount
        app.tap("iv_body_close")
        server.release("body/background")
        assertTrue(app.sees("选择底色"))
        app.waitFor(1000) { false }
        // Three rows means the spec list was filled once, not once per tap.
        assertEquals(3, specRows)
        assertEquals(3, (app.find("rv_body_bottom") as RecyclerView).adapter!!.itemCount)
    }
}
