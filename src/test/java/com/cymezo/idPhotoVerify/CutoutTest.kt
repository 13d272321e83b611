/*
 * Robolectric tests of the photo cutout editor, from the home entry through the server's cut to
 * crop and payment. A blank picture in the public Pictures folder feeds the home entry. The tests
 * observe state through the layer list, the ZoomView's fields and ShadowBitmap's record of what it
 * draws. FontMetricsPaint replaces Paint.getFontMetrics for the whole class, so text layers get a
 * real height. Tests that change server settings restore them in finally, because the server is
 * shared by every test in the JVM.
 */
package com.cymezo.idPhotoVerify

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idPhotoVerify.cutout.CutoutActivity
import com.cymezo.idPhotoVerify.cutout.ZoomView
import com.cymezo.idPhotoVerify.main.CutoutCropActivity
import com.cymezo.idPhotoVerify.main.HomeActivity
import com.cymezo.idPhotoVerify.main.PaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBitmap
import org.robolectric.shadows.ShadowPaint
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.util.Locale
import javax.imageio.ImageIO

/**
 * The shadow applies to every test in this class.
 */
@Config(shadows = [CutoutTest.FontMetricsPaint::class])
class CutoutTest : AppTest() {

    /** Font metrics as a device gives them; LEGACY graphics answers zeros, which makes a 0 px high text bitmap. */
    @Implements(Paint::class)
    class FontMetricsPaint : ShadowPaint() {
        @Implementation
        fun getFontMetrics(metrics: Paint.FontMetrics?): Float {
            // Metrics scale with the paint's text size.
            val size = textSize
            metrics?.apply { top = -1.06f * size; ascent = -0.93f * size; descent = 0.24f * size; bottom = 0.27f * size; leading = 0f }
            // Returns descent minus ascent plus leading (0.24 + 0.93 = 1.17 times size), as the
            // real method returns line spacing: a size of 40 gives 46.8.
            return 1.17f * size
        }
    }

    private fun home(): AppDriver {
        // The public Pictures folder is created and a 300×400 black PNG is written there before
        // launch, so there is a picture for the cutout entry to receive.
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        ImageIO.write(BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", File(dir, "me.png"))
        val app = AppDriver().launch().tapText("同意")
        app.on(HomeActivity::class.java)
        return app.tapText("暂不开启")
    }

    /** Home → PP玩图 → the album stand-in hands over a picture → the stand-in server cuts it → the editor. */
    private fun editor(): AppDriver {
        val app = home().tap("ll_home_cutout")
        app.on(CutoutActivity::class.java)
        // The editor is ready once the cut person is the only layer.
        assertTrue(app.waitFor { layers(app) == listOf("人像1") })
        return app
    }

    private fun layers(app: AppDriver): List<String> {
        val rv = app.find("rv_layer") as RecyclerView
        // Reads only the rows currently laid out, top to bottom, by their tv_layer text.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_layer).text.toString() }
    }

    private fun zoom(app: AppDriver) = app.find("v_zoom") as ZoomView

    /** What the editor draws, as LEGACY graphics records it. */
    private fun picture(app: AppDriver): String {
        val bitmap = Bitmap.createBitmap(zoom(app).width, zoom(app).height, Bitmap.Config.ARGB_8888)
        // Draws the view into a new bitmap of its size.
        zoom(app).draw(Canvas(bitmap))
        // visualize turns the recorded drawing into a string, so two calls compare equal only if
        // nothing drawn changed.
        return ShadowBitmap.visualize(bitmap)
    }

    /** The add-text button takes one tap a second (by the real clock). */
    private fun later() = Thread.sleep(1001)

    private fun addText(app: AppDriver, text: String) {
        // Opens the text tab, adds a text item, types into the dialog and confirms it.
        app.tap("tv_cut_text").tap("v_add_cut_text").type("et_cut_text", text).tap("tv_cut_text_sure")
    }

    private fun background(app: AppDriver) {
        // Waits for the server's background thumbnails to exist before tapping their tab.
        app.waitFor { runCatching { app.find("iv_cut_bg") }.isSuccess }
        // find returns the first iv_cut_bg, so the first background is chosen.
        app.tap("tv_cut_bg").tap("iv_cut_bg")
        assertTrue(app.waitFor { zoom(app).mBgBitmap != null })
    }

    @Test
    fun homeEntryCutsThePictureAndTheEditorShowsItAsPerson1() {
        val app = editor()
        // The cut was requested from the server.
        assertTrue(AppDriver.server.requests().any { it.contains("cutout/human") })
        // The editor holds exactly one cut item: the person.
        assertEquals(1, zoom(app).mCutItemList.size)
    }

    @Test
    fun choosingAServerBackgroundAddsTheBackgroundLayer() {
        val app = editor()
        val before = picture(app)
        background(app)
        // The background layer sits above the person in the list.
        assertTrue(app.waitFor { layers(app) == listOf("背景", "人像1") })
        // ll_type appears only with a background.
        assertTrue(app.find("ll_type").isShown)
        assertNotEquals(before, picture(app))
    }

    /** On a tall screen the portrait background overflows the editor's width; filling trims both sides alike. */
    @Test
    @Config(qualifiers = "h880dp")
    fun theFilledBackgroundIsCentredOnATallScreen() {
        // The qualifier makes the screen 880 dp tall.
        val app = editor()
        background(app)
        val z = zoom(app)
        val drawn = RectF()
        // The Canvas subclass draws nothing and records where the matrix places the background
        // bitmap. Other bitmaps are ignored by identity.
        z.draw(object : Canvas(Bitmap.createBitmap(z.width, z.height, Bitmap.Config.ARGB_8888)) {
            override fun drawBitmap(bitmap: Bitmap, matrix: Matrix, paint: Paint?) {
                if (bitmap === z.mBgBitmap) matrix.mapRect(drawn, RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()))
            }
        })
        // Filling covers the whole height and overflows the width.
        assertTrue("$drawn", drawn.width() > z.width && drawn.height() >= z.height)
        // Centred within half a pixel: in a 1080 px view a 1300 px wide background must start at
        // -110.
        assertEquals(z.width / 2f, drawn.centerX(), 0.5f)
        assertEquals(z.height / 2f, drawn.centerY(), 0.5f)
    }

    @Test
    fun choosingAStickerAddsLayerSticker1() {
        val app = editor()
        val before = picture(app)
        // Opens the sticker tab and, once stickers load, picks the first.
        app.tap("tv_cut_img")
        app.waitFor { runCatching { app.find("iv_cut_img") }.isSuccess }
        app.tap("iv_cut_img")
        // The sticker layer follows the person.
        assertTrue(app.waitFor { layers(app) == listOf("人像1", "贴纸1") })
        assertNotEquals(before, picture(app))
    }

    @Test
    fun addingAndEditingATextLayer() {
        val app = editor()
        // Waits for an empty text count and a loaded colour list, so the baseline picture is taken
        // before any text.
        app.waitFor { zoom(app).mItemCountText == 0 && (app.find("rv_cut_text") as RecyclerView).childCount > 0 }
        val before = picture(app)
        // Adds text while no edit dialog is open yet.
        addText(app, "你好")
        assertTrue(app.waitFor { layers(app) == listOf("人像1", "文字1") })
        val added = picture(app)
        assertNotEquals(before, added)
        // a double tap on the text opens it for editing
        assertTrue(app.dialogs().isEmpty())
        // The view's centre, where the new text is placed.
        val x = zoom(app).width / 2f
        val y = zoom(app).height / 2f
        val t = SystemClock.uptimeMillis()
        // Four events 60 ms apart (0, 60, 120, 180 ms after t) make a double tap at the centre.
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).withIndex()) {
            zoom(app).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 60L, action, x, y, 0))
        }
        app.idle()
        assertTrue(app.texts().toString(), app.waitFor { (app.find("et_cut_text") as TextView).text.toString() == "你好" })
        // Copied, because the item's offset object may change when the text is edited.
        val at = PointF(zoom(app).mSelectedItem!!.offset.x, zoom(app).mSelectedItem!!.offset.y)
        app.type("et_cut_text", "你好呀").tap("tv_cut_text_sure")
        // The selected item's subType holds its text.
        assertTrue(app.waitFor { zoom(app).mSelectedItem!!.subType == "你好呀" })
        // the edited text stays where it was
        assertEquals(at, zoom(app).mSelectedItem!!.offset)
        // Editing keeps the same single text layer, numbered 1.
        assertEquals(listOf("人像1", "文字1"), layers(app))
        assertNotEquals(added, picture(app))
        // another colour redraws the selected text in it
        val colours = app.find("rv_cut_text") as RecyclerView
        // The second colour swatch is black.
        colours.getChildAt(1).findViewById<View>(R.id.iv_cut_text).performClick()
        // The selected text's tagText records its colour.
        assertTrue(app.waitFor { zoom(app).mSelectedItem!!.tagText == "#000000" })
    }

    @Test
    fun aSixthTextLayerIsRefused() {
        val app = editor()
        for (i in 1..5) {
            // Each addition waits a real second for the next to be taken.
            addText(app, "字$i")
            later()
        }
        // Six layers: the person and five texts.
        assertTrue(app.waitFor { layers(app).size == 6 })
        app.tap("v_add_cut_text")
        assertEquals("文字个数已达上限！", ShadowToast.getTextOfLatestToast())
        // The refused sixth text is not counted.
        assertEquals(5, zoom(app).mItemCountText)
    }

    @Test
    fun nextCropsAndPaysForTheCropSize() {
        val app = editor()
        app.tap("tv_cut_save")
        // Saving with no background is refused with a toast.
        assertEquals("请先添加背景！", ShadowToast.getTextOfLatestToast())
        background(app)
        later()
        app.tap("tv_cut_save")
        app.on(CutoutCropActivity::class.java)
        // The crop screen offers the one-inch size at 295×413 px.
        assertTrue(app.texts().toString(), app.sees("一寸  295×413px"))
        app.tap("tv_crop_next")
        val pay = app.on(PaymentActivity::class.java).intent
        assertEquals("Crop", pay.getStringExtra("fromWhere"))
        assertEquals(295, pay.getIntExtra("width", 0))
        assertEquals(413, pay.getIntExtra("height", 0))
        assertEquals(10240, pay.getIntExtra("minsize", 0))
        assertEquals(40960, pay.getIntExtra("maxsize", 0))
        assertEquals(300, pay.getIntExtra("dpi", 0))
        // The key must name a non-empty object stored on the server.
        assertTrue(AppDriver.server.stored(pay.getStringExtra("key"))!!.isNotEmpty())
        // the price shown before paying is what the crop order created on 立即支付 is charged
        val shown = (app.find("payment_root_word") as TextView).text.toString() + (app.find("payment_suffix") as TextView).text
        app.tap("btn_payment_pay")
        // Paying sends a request under /alipay/, whose last path segment is the order id.
        assertTrue(app.waitFor { AppDriver.server.requests().any { it.contains("/alipay/") } })
        val orderId = AppDriver.server.requests().last { it.contains("/alipay/") }.substringAfterLast('/')
        // Marking the order paid makes it appear among the paid orders below.
        assertTrue(AppDriver.server.markPaid(orderId))
        // Paid orders are looked up by the User-Key the app last sent. single fails unless exactly
        // one matches.
        val order = AppDriver.server.paidOrders(AppDriver.server.lastHeader("User-Key")).single { it["order_id"] == orderId }
        // pay_fee is in fen. Locale.ROOT keeps the decimal point a dot: 1990 becomes 19.90.
        assertEquals(shown, String.format(Locale.ROOT, "%.2f", (order["pay_fee"] as Int) / 100.0))
    }

    @Test
    fun aFailedCutOutIsToldAndOpensNoEditor() {
        val app = home()
        // The next cut request fails with HTTP 400, and its message is what the app must show.
        AppDriver.server.failNext("cutout/human/", 400, "未检测到人像")
        app.tap("ll_home_cutout")
        assertTrue(app.waitFor { ShadowToast.getTextOfLatestToast() == "未检测到人像" })
        // Waits 1.5 s so an editor opened late would still be caught.
        app.waitFor(1500) { false }
        assertTrue(app.activity is HomeActivity)
        assertTrue(app.dialogs().isEmpty())
        // a cut that never finishes: the 20 s of polling end with a message
        AppDriver.server.pollsBeforeDone = Int.MAX_VALUE
        try {
            app.tap("ll_home_cutout")
            // Allows 30 s, more than the app's 20 s of polling.
            assertTrue(app.waitFor(30000) { ShadowToast.getTextOfLatestToast() == "请求超时..." })
            assertTrue(app.waitFor { app.activity is HomeActivity && app.dialogs().isEmpty() })
        } finally { AppDriver.server.pollsBeforeDone = 2 }
    }

    @Test
    fun anotherBackgroundKeepsOneBackgroundLayerAndClearingItRefusesNextAgain() {
        val app = editor()
        background(app)
        // The second child of ll_bg is the background list.
        val group = (app.find("ll_bg") as ViewGroup).getChildAt(1) as RecyclerView
        // Choosing the second background replaces the first rather than adding a layer.
        group.getChildAt(1).findViewById<View>(R.id.iv_cut_bg).performClick()
        app.waitFor(1000) { false }
        assertEquals(listOf("背景", "人像1"), layers(app))
        // iv_cut_bg_empty clears the background.
        app.tap("iv_cut_bg_empty")
        assertTrue(app.waitFor { layers(app) == listOf("人像1") })
        assertEquals(null, zoom(app).mBgBitmap)
        // ll_type hides again with no background.
        assertFalse(app.find("ll_type").isShown)
        app.tap("tv_cut_save")
        assertEquals("请先添加背景！", ShadowToast.getTextOfLatestToast())
    }
}
