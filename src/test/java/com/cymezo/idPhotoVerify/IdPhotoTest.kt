/*
 * Drives the ID photo from camera or album through upload, the server's cut-out, product, preview
 * and payment, with JpegCameraShadow replacing Camera for every test here. camera() registers a
 * back camera, goes from home to the camera screen and fires the preview surface's callbacks so
 * the preview starts. product() waits for the cut and checks that the picture uploaded under a key
 * was then fetched back for display. Tests read the server's request log, whose entries look like
 * "PUT /oss/<key>", and use failNext and pollsBeforeDone to make single steps fail or never
 * finish.
 */
package com.cymezo.idPhotoVerify

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.hardware.Camera
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idPhotoVerify.main.HomeActivity
import com.cymezo.idPhotoVerify.main.NewCameraActivity
import com.cymezo.idPhotoVerify.main.PaymentActivity
import com.cymezo.idPhotoVerify.main.PreviewActivity
import com.cymezo.idPhotoVerify.main.ProductActivity
import com.cymezo.idPhotoVerify.main.SpecInfoActivity
import com.cymezo.baselibrary.model.CutResponseBean
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * A camera as a phone's: it hands its JPEG callback a real picture (Robolectric's gives no bytes), refuses a picture size
 * it does not list, and can't be opened while another app holds it ([busy]).
 */
@Implements(Camera::class)
class JpegCameraShadow : ShadowCamera() {
    companion object {
        /**
         * Camera ids that open refuses; it sits in the companion, so its contents are shared by
         * every shadow instance and test.
         */
        val busy = HashSet<Int>()

        @JvmStatic @Implementation(methodName = "open")
        fun openUnlessBusy(cameraId: Int): Camera {
            // Throws the same RuntimeException message for a busy id; any other id is passed to
            // ShadowCamera.open.
            if (cameraId in busy) throw RuntimeException("Fail to connect to camera service")
            return ShadowCamera.open(cameraId)
        }
    }

    @Implementation
    override fun setParameters(params: Camera.Parameters) {
        // Refuses parameters whose picture size is not among the supported sizes.
        if (params.pictureSize !in params.supportedPictureSizes) throw RuntimeException("setParameters failed")
        super.setParameters(params)
    }

    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        // The bytes are made at once, but the callbacks run later on the main looper, in the order
        // shutter, raw with null data, then jpeg.
        val bytes = jpeg(Color.LTGRAY)
        Handler(Looper.getMainLooper()).post {
            shutter?.onShutter()
            raw?.onPictureTaken(null, null)
            jpeg?.onPictureTaken(bytes, null)
        }
    }
}

/**
 * A 480×640 bitmap filled with one colour, compressed to JPEG at quality 90.
 */
private fun jpeg(color: Int): ByteArray = ByteArrayOutputStream().also {
    Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
}.toByteArray()

/** Taking the ID photo (issue 5): camera or album, upload, cut-out, product, preview, payment. */
@Config(shadows = [JpegCameraShadow::class])
class IdPhotoTest : AppTest() {
    // A getter, so every use reads AppDriver.server afresh.
    private val server get() = AppDriver.server

    /** Home → [toCamera] (by default the first hot spec's camera button) → the camera screen with its preview running. */
    private fun camera(toCamera: (AppDriver) -> Unit = { it.tap("iv_item_right") }): AppDriver {
        // A back camera with id 0 and orientation 90 is the one the camera screen opens.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        val app = AppDriver().launch().tapText("同意")
        app.on(HomeActivity::class.java)
        app.tapText("暂不开启")
        toCamera(app)
        val cam = app.on(NewCameraActivity::class.java)
        val holder = shadowOf(cam.findViewById<SurfaceView>(R.id.camera_surface_view)).fakeSurfaceHolder
        // toList copies the registered callbacks; each is told the surface was created, then that
        // it is 480×640.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder); it.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 640) }
        return app
    }

    private fun text(app: AppDriver, id: String) = (app.find(id) as TextView).text.toString()

    /** Waits for the product screen and checks it shows the cut-out the server returned for the spec. */
    private fun product(app: AppDriver, name: String = "一寸", size: String = "295 × 413px"): ProductActivity {
        // A cut can take several polls, so up to 20 s are allowed for the product screen.
        app.waitFor(20000) { app.activity is ProductActivity }
        val product = app.on(ProductActivity::class.java)
        assertEquals(name, text(app, "tv_product_name"))
        assertEquals(size, text(app, "tv_product_size"))
        // The key is the path after /oss/ in the last upload; the stored bytes must not be empty.
        val key = server.requests().last { it.startsWith("PUT /oss/") }.substringAfter("/oss/")
        assertTrue(server.stored(key)!!.isNotEmpty())
        // A GET of the same key shows the product image was downloaded from storage.
        assertTrue(app.waitFor { server.requests().contains("GET /oss/$key") })
        assertTrue(app.waitFor { (app.find("iv_product") as ImageView).drawable != null })
        return product
    }

    @Test
    fun shotOfHotSpecIsCutShownAndGoesToPayment() {
        val app = camera()
        assertEquals("一寸", text(app, "tv_camera_title"))
        app.tap("camera_take")
        product(app)
        app.tap("tv_product_next")
        app.on(PreviewActivity::class.java)
        assertTrue(text(app, "tv_preview_serial").startsWith("照片编号：SN"))
        // The price is shown in yuan and sent in cents: 19.90 × 100 = 1990 below.
        assertEquals("19.90", text(app, "tv_preview_price"))
        val serial = text(app, "tv_preview_serial").substringAfter("：")
        app.tap("tv_preview_pay")
        val pay = app.on(PaymentActivity::class.java).intent
        assertEquals("Preview", pay.getStringExtra("fromWhere"))
        assertEquals(1990, pay.getIntExtra("fee", 0))
        assertEquals(serial, pay.getStringExtra("serialNumber"))
        assertEquals(1, pay.getIntExtra("specId", 0))
        // 0 means no extra backgrounds were bought.
        assertEquals(0, pay.getIntExtra("backNumber", -1))
    }

    @Test
    fun albumPictureIsCutShownAndPaidWithAllBackgrounds() {
        val app = camera()
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        // A grey JPEG in the public Pictures folder is the album picture the app picks.
        File(pictures, "me.jpg").writeBytes(jpeg(Color.GRAY))
        app.tap("camera_album")
        product(app)
        app.tap("tv_product_next")
        app.on(PreviewActivity::class.java)
        assertEquals(3, (app.find("ll_preview_colors") as ViewGroup).childCount)
        // Buying every background raises the price to 29.90, sent as 2990 with backNumber 3, one
        // per colour shown.
        app.tap("ll_preview_multi")
        assertEquals("29.90", text(app, "tv_preview_price"))
        app.tap("tv_preview_pay")
        val pay = app.on(PaymentActivity::class.java).intent
        assertEquals(2990, pay.getIntExtra("fee", 0))
        assertEquals(3, pay.getIntExtra("backNumber", 0))
    }


    @Test
    fun customSizeIsCutWithItsParamsAndPaidAsCustom() {
        val app = camera {
            it.tap("iv_home_bg").tap("tv_go_customize")
            it.type("et_spec_width", "300").type("et_spec_height", "400").tap("tv_spec_ok")
            it.on(SpecInfoActivity::class.java)
            assertTrue(it.sees("蓝色"))
            it.tap("bt_take_pic")
        }
        assertEquals("证件照", text(app, "tv_camera_title"))
        app.tap("camera_take")
        val product = product(app, "自定义规格", "300 × 400px")
        // The cut result carries spec_id -4, which payment keeps as the custom spec id.
        assertEquals(-4, (product.intent.getSerializableExtra("data") as CutResponseBean).result!!.spec_id)
        app.tap("tv_product_next")
        app.on(PreviewActivity::class.java)
        // the colours of the custom size, as the spec details listed them (the server's four)
        assertEquals(4, (app.find("ll_preview_colors") as ViewGroup).childCount)
        app.tap("tv_preview_pay")
        assertEquals(-4, app.on(PaymentActivity::class.java).intent.getIntExtra("specId", 0))
    }

    @Test
    fun newClothesMakeANewCutThatIsPaidFor() {
        val app = camera()
        app.tap("camera_take")
        product(app)
        // The number of cut requests so far; a change of clothes must add exactly one.
        val cuts = server.requests().count { it == "POST /api/V2/cutout_beauty_cut/async" }
        val first = (app.activity.intent.getSerializableExtra("data") as CutResponseBean).result!!.serial_number
        app.tapListRow("rv_product_clothes", 0)
        // Done when that one new cut was sent and its loading dialog has closed.
        assertTrue(app.waitFor(20000) { server.requests().count { it == "POST /api/V2/cutout_beauty_cut/async" } == cuts + 1 && app.dialogs().isEmpty() })
        app.tap("tv_product_next")
        app.on(PreviewActivity::class.java)
        val serial = text(app, "tv_preview_serial").substringAfter("：")
        // The new cut has its own serial number, and payment uses that one.
        assertTrue(serial != first)
        app.tap("tv_preview_pay")
        val pay = app.on(PaymentActivity::class.java).intent
        assertEquals(serial, pay.getStringExtra("serialNumber"))
        assertTrue(pay.getBooleanExtra("clothes", false))
    }

    @Test
    fun turningToACameraInUseSaysSoAndClosesTheCamera() {
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
        // Camera 1, the front one, is marked busy, so turning to it fails to open.
        JpegCameraShadow.busy += 1
        val app = camera()
        app.tap("camera_turn_camera")
        assertEquals("允许我访问相机，才可以帮你拍证件照哦", ShadowToast.getTextOfLatestToast())
        // The failed open shows the camera toast and closes the camera screen, which leaves home
        // showing.
        assertTrue(app.activity is HomeActivity)
    }

    @Test
    fun eachFailingStepShowsItsMessageAndTheCameraStays() {
        val app = camera()
        // Runs act, waits for the exact toast, then requires the camera screen back with no dialog
        // open.
        fun shotFails(message: String, waitMs: Long = 10000, act: () -> Unit) {
            act()
            assertTrue(message, app.waitFor(waitMs) { ShadowToast.getTextOfLatestToast() == message })
            assertTrue(app.waitFor { app.activity is NewCameraActivity && app.dialogs().isEmpty() })
        }
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        // 3 MiB plus one byte, 3,145,729 bytes, is refused before anything is uploaded.
        File(pictures, "big.jpg").writeBytes(ByteArray(3 * 1024 * 1024 + 1))
        val asked = server.requests().size
        shotFails("图片文件过大，无法进行正常检测，请换其他相片") { app.tap("camera_album") }
        assertTrue(server.requests().drop(asked).none { it.contains("oss") })
        // Each step is failed in turn, matched by URL fragment: the upload address, the upload
        // itself, then a poll of the cut (trailing slash).
        shotFails("获取图片地址失败") { server.failNext("original_oss_url", 500, null); app.tap("camera_take") }
        shotFails("图片上传出错，请重试！") { server.failNext("/oss/", 500, null); app.tap("camera_take") }
        shotFails("抠图失败") { server.failNext("cutout_beauty_cut/async/", 500, "抠图失败"); app.tap("camera_take") }
        // the cut task itself refused: the server's error is shown and nothing is polled
        val polls = server.requests().count { it.contains("cutout_beauty_cut/async/") }
        shotFails("无法识别人脸") { server.failNext("cutout_beauty_cut/async", 400, "无法识别人脸"); app.tap("camera_take") }
        assertEquals(polls, server.requests().count { it.contains("cutout_beauty_cut/async/") })
        // the cut never finishes: the 20 s of polling end with a message
        server.pollsBeforeDone = Int.MAX_VALUE
        try { shotFails("请求超时...", 30000) { app.tap("camera_take") } } finally { server.pollsBeforeDone = 2 }
    }
}
