/*
 * Drives the group-photo flows end to end under Robolectric through AppDriver and its shared
 * server: making a group in two steps, opening it as organiser, joining it by code or by copied
 * text, recovering another device's group by its owner code, and a member's photo going through
 * camera, cut and payment. The helpers build on one another in order: groupList reaches the list
 * screen, step1 and createGroup fill and submit the forms, and organiserDetail opens a listed
 * group and reads its six-character ID. Each test makes its group under a fresh name() so that it
 * does not meet names the server already holds.
 */
package com.cymezo.idPhotoVerify

import android.Manifest
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.pm.PackageManager
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.alipay.sdk.app.PayTask
import com.cymezo.baselibrary.GifDialog
import com.cymezo.groupphoto.activity.GroupCameraActivity
import com.cymezo.groupphoto.activity.GroupDetailActivity
import com.cymezo.groupphoto.activity.GroupListActivity
import com.cymezo.groupphoto.activity.GroupScanActivity
import com.cymezo.groupphoto.activity.GroupStep1Activity
import com.cymezo.groupphoto.activity.GroupStep2Activity
import com.cymezo.groupphoto.repository.GroupStep2RP
import com.cymezo.idPhotoVerify.main.ExtractPicActivity
import com.cymezo.idPhotoVerify.main.HomeActivity
import com.cymezo.idPhotoVerify.main.PaymentActivity
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.imageio.ImageIO

/**
 * JpegCamera replaces Camera for every test here, and the qualifiers fix the screen at 360×640 dp,
 * xhdpi, so the views these tests tap are laid out the same on every run.
 */
@Config(shadows = [GroupPhotoTest.JpegCamera::class], qualifiers = "w360dp-h640dp-xhdpi")
class GroupPhotoTest : AppTest() {

    /** A camera whose picture is a real JPEG, as a phone's is. */
    @Implements(Camera::class)
    class JpegCamera : ShadowCamera() {
        /**
         * Calls only the jpeg callback, inline on the calling thread, with a black 300×400 JPEG
         * written by ImageIO; the shutter and raw callbacks are never called.
         */
        @Implementation
        override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
            val out = ByteArrayOutputStream()
            ImageIO.write(BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", out)
            jpeg?.onPictureTaken(out.toByteArray(), null)
        }
    }

    /**
     * Read once per test instance from AppDriver's static member, so it is the same server the app
     * talks to.
     */
    private val server = AppDriver.server
    /**
     * nanoTime modulo 1,000,000 keeps at most six digits, e.g. 12345678901 % 1000000 = 678901.
     */
    private fun name() = "团体" + System.nanoTime() % 1000000
    /**
     * Returns waitFor's result, true once a toast with exactly this text has been shown, so
     * callers wrap it in assertTrue.
     */
    private fun toast(text: String, app: AppDriver) = app.waitFor { ShadowToast.showedToast(text) }

    /** Home's group entry, through its intro page. */
    private fun groupList(app: AppDriver = AppDriver().launch().tapText("同意")): AppDriver {
        app.on(HomeActivity::class.java)
        // That prompt does not appear on every launch, so its button is tapped only when seen.
        if (app.sees("暂不开启")) app.tapText("暂不开启")
        // ll_home_group opens the intro page and tv_jump leaves it for the group list.
        app.tap("ll_home_group").tap("tv_jump")
        app.on(GroupListActivity::class.java)
        return app
    }

    /** NoMultiClickListener takes one click a second, by the wall clock. */
    private fun later() = Thread.sleep(1100)

    /** The deadline shown for a group of "3天" made now. */
    private fun deadline() = "截止日期：" + SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(System.currentTimeMillis() + 3 * 86400000L))

    private fun pickThreeDays(app: AppDriver) {
        app.tap("group_tv_day")
        // The last dialog is the day picker that the tap on group_tv_day just opened.
        val days = (app.dialogs().last() as AlertDialog).listView
        // Clicks the third entry (position 2, id 2), the one deadline() takes to be three days.
        days.performItemClick(days.getChildAt(2), 2, 2)
        app.idle()
    }

    /**
     * Fills name, member count 5, phone and the first custom info field (empty unless info is
     * given), then submits step one.
     */
    private fun step1(app: AppDriver, name: String, info: String = "") {
        app.tap("group_tv_create").on(GroupStep1Activity::class.java)
        app.type("group_et_name", name).type("group_et_num", "5").type("group_et_photo", "13800000000").type("group_et_self1", info)
        pickThreeDays(app)
        app.tap("group_tv_step1_next")
    }

    private fun createGroup(app: AppDriver, name: String, info: String = "") {
        step1(app, name, info)
        app.on(GroupStep2Activity::class.java)
        val specs = app.find("group_rv_spec") as RecyclerView
        // The specs arrive from the server after the screen opens, so the list is polled before
        // its first row is clicked.
        app.waitFor { specs.childCount > 0 }
        specs.getChildAt(0).performClick()
        app.idle()
        // Confirms the spec, creates the group and dismisses the follow-up tip with its cancel
        // button before the toast is checked.
        app.tap("group_tv_spec_sure").tap("group_tv_step2_create").tap("group_tip_cancel")
        assertTrue(toast("团体创建成功", app))
        app.on(GroupListActivity::class.java)
    }

    /** Taps the list row that shows [text]. */
    private fun tapRow(app: AppDriver, text: String) {
        // Depth-first flattening of the view tree, each ViewGroup listed before its children.
        fun all(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf(v)
        // Takes the first visible TextView whose text equals text exactly; first throws
        // NoSuchElementException when none does.
        var row = all(app.activity.window.decorView).first { it is TextView && it.isShown && it.text.toString() == text }
        // Climbs to the direct child of the RecyclerView, the row view that takes the click; with
        // no RecyclerView above, the cast fails once the climb passes the decor view.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        app.idle()
    }

    /** The organiser's detail of the group [name]; returns its share code. */
    private fun organiserDetail(app: AppDriver, name: String): String {
        assertTrue(app.sees(name))
        tapRow(app, name)
        app.on(GroupDetailActivity::class.java)
        // Captures the six word characters after the label, e.g. "团体ID：AB12CD" yields "AB12CD".
        val id = Regex("团体ID：(\\w{6})")
        // The detail loads from the server, so the ID text is awaited before it is read.
        assertTrue(app.waitFor { app.texts().any { id.containsMatchIn(it) } })
        // firstNotNullOf throws if no text matches, though the wait above has already asserted
        // that one does.
        return app.texts().firstNotNullOf { id.find(it)?.groupValues?.get(1) }
    }

    @Test
    fun groupListStartsEmptyThenShowsTheCreatedGroup() {
        val app = groupList()
        assertTrue(app.sees("还未创建任何团体"))
        val name = name()
        createGroup(app, name)
        assertTrue(app.sees(name))
        // Zero photos collected out of the count of 5 set in step1.
        assertTrue(app.sees("0/5"))
        assertTrue(app.texts().contains(deadline()))
    }

    @Test
    fun step1RefusesANameTheServerHolds() {
        val name = name()
        val app = groupList()
        // Makes a group of the same name straight through the repository so the server already
        // holds it; runBlocking waits for that call before step1 runs.
        runBlocking {
            GroupStep2RP.getInstance().createGroup("""{"organization_name":"$name","count":3,"expired_day":1}"""
                .toRequestBody("application/json".toMediaType()))
        }
        step1(app, name)
        assertTrue(toast("团队名称已存在", app))
        // The refused name leaves the app on step one.
        assertTrue(app.activity is GroupStep1Activity)
    }

    @Test
    fun joiningByShareCodeOpensTheGroupAsMember() {
        val app = groupList()
        val name = name()
        createGroup(app, name)
        val code = organiserDetail(app, name)
        // back() leaves the organiser's detail for the list, where the scan screen is entered to
        // join by code.
        app.back().on(GroupListActivity::class.java)
        app.tap("group_tv_scan").on(GroupScanActivity::class.java)
        app.tap("group_scan_tip").type("group_find_et", code).tap("group_tv_sure")
        app.on(GroupDetailActivity::class.java)
        // A photo count of zero is what the detail shows when it opens as a member.
        assertTrue(app.sees("我的照片：0"))
        assertTrue(app.texts().contains(name))
    }

    @Test
    fun memberPhotoIsCutPaidAndShownToTheOrganiser() {
        // Camera permission and a front camera with id 0 let the camera screen open without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val app = groupList()
        val name = name()
        // One custom info field is added, and the member must fill it before the camera opens.
        createGroup(app, name, info = "姓名")
        val code = organiserDetail(app, name)
        app.back().tap("group_tv_scan").tap("group_scan_tip").type("group_find_et", code).tap("group_tv_sure")
        app.on(GroupDetailActivity::class.java)
        app.tap("group_detail_photo").tap("group_tv_photo_take")
        // The first tap is refused with a toast because that field is still empty.
        assertTrue(toast("请先完善采集信息!", app))
        assertTrue(app.texts().contains(deadline()))
        val info = app.find("group_photo_ll") as ViewGroup
        (info.getChildAt(0) as EditText).setText("张三")
        // Waits out the click guard so the second tap on the take button is not dropped.
        later()
        app.tap("group_tv_photo_take").on(GroupCameraActivity::class.java)
        app.tap("group_camera_take")
        app.on(PaymentActivity::class.java)
        // Fixes the result string PayTask hands back in tests.
        PayTask.setTestResult("9000")
        // Later requests are looked up from this index onward.
        val before = server.requests().size
        app.tap("btn_payment_pay")
        // Alipay's server tells the app's server before the app hears back: mark paid as the order is sent to Alipay,
        // stepping the main thread task by task, so the app has not yet acted on the answer
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10000
        while (server.requests().drop(before).none { it.contains("/alipay/") } && System.currentTimeMillis() < end) {
            // Sleeps 5 ms when the looper is idle so background threads get time to send;
            // otherwise runs exactly one queued task, for up to 10 s.
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
        // The order number is the last path segment of that Alipay request; markPaid must accept
        // it.
        assertTrue(server.markPaid(server.requests().last { it.contains("/alipay/") }.substringAfterLast('/')))
        assertTrue(toast("证件照已提交给管理员！", app))
        app.on(ExtractPicActivity::class.java)
        // Goes back from the extracted picture and re-enters the list from home on the same
        // driver.
        groupList(app.back())
        organiserDetail(app, name)
        // One photo received out of 5.
        assertTrue(app.sees("已收取：1/5"))
        assertTrue(app.sees("张三"))
    }

    @Test
    fun organiserClosesOpensMailsAndDeletesTheGroup() {
        val app = groupList()
        val name = name()
        createGroup(app, name)
        organiserDetail(app, name)
        // The close button toggles: the first tap, confirmed, closes the group and the second
        // reopens it without a confirmation.
        app.tap("group_detail_close").tap("group_tip_sure")
        assertTrue(toast("团体已关闭", app))
        app.tap("group_detail_close")
        assertTrue(toast("团体已开启", app))
        // rb_mail picks delivery by mail before the address is typed and saved.
        app.tap("group_detail_down").tap("rb_mail").type("et_mail", "boss@example.com").tap("tv_save")
        assertTrue(toast("发送邮箱成功", app))
        // The server logs each mail as a line that begins with the address, an arrow and the group
        // name.
        assertTrue(server.sentMail().any { it.startsWith("boss@example.com <- group $name") })
        app.tap("group_detail_delete").tap("group_tip_sure")
        assertTrue(toast("团体已删除", app))
        app.on(GroupListActivity::class.java)
        assertTrue(app.sees("还未创建任何团体"))
    }

    @Test
    fun step1NeedsEveryFieldAndAtMost500() {
        val app = groupList().tap("group_tv_create")
        app.on(GroupStep1Activity::class.java)
        val before = server.requests().size
        // The member count is left empty, so the first submit is refused.
        app.type("group_et_name", name()).type("group_et_photo", "13800000000")
        pickThreeDays(app)
        app.tap("group_tv_step1_next")
        assertTrue(toast("请先完善必填的的团体信息!", app))
        app.type("group_et_num", "0")
        // Typing 0 leaves the field empty, as does typing a letter below.
        assertEquals("", (app.find("group_et_num") as EditText).text.toString())
        app.type("group_et_num", "a")
        assertEquals("", (app.find("group_et_num") as EditText).text.toString())
        app.type("group_et_num", "501")
        // 501 is kept but shows the tip below the field.
        assertTrue(app.find("group_tv_et_tip").isShown)
        later()
        // Clears the earlier identical toast so the next wait can only pass on a new one.
        ShadowToast.reset()
        app.tap("group_tv_step1_next")
        assertTrue(toast("请先完善必填的的团体信息!", app))
        // No name check reached the server, so both refusals happened on the device.
        assertTrue(server.requests().drop(before).none { it.contains("organization/only") })
    }

    @Test
    fun copiedShareTextJoinsAndIsCleared() {
        val app = groupList()
        val name = name()
        createGroup(app, name)
        val code = organiserDetail(app, name)
        val clipboard = app.app.getSystemService(ClipboardManager::class.java)
        // The code sits between two ￡ signs within the shared sentence, as the copy-join button
        // expects to find it.
        clipboard.setPrimaryClip(ClipData.newPlainText("share", "☞￡$code￡ 复制这段话，打开App加入团体「$name」"))
        app.back().tap("group_tv_scan").on(GroupScanActivity::class.java)
        app.tap("group_copy_join").on(GroupDetailActivity::class.java)
        assertTrue(app.sees("我的照片：0"))
        // Joining empties the clipboard's text.
        assertEquals("", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun scanOpensOverACopiedLinkAndAsksForTheCameraOnce() {
        val app = groupList()
        // The clipboard holds a URI rather than text, and the scan screen must still open.
        app.app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newRawUri("link", Uri.parse("https://example.com/a")))
        val scan = app.tap("group_tv_scan").on(GroupScanActivity::class.java)
        val asked = shadowOf(scan).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions.single())
        // the system's prompt pauses the screen and resumes it with the answer
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // Pausing and resuming around the denial matches how the system's prompt returns its
        // answer.
        instrumentation.callActivityOnPause(scan)
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        instrumentation.callActivityOnResume(scan)
        app.idle()
        // The same request object means the resume did not ask again.
        assertSame(asked, shadowOf(scan).lastRequestedPermission)
    }

    @Test
    fun memberPhotoStillCuttingAfter20SecondsTimesOut() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val app = groupList()
        val name = name()
        createGroup(app, name)
        val code = organiserDetail(app, name)
        app.back().tap("group_tv_scan").tap("group_scan_tip").type("group_find_et", code).tap("group_tv_sure")
        app.on(GroupDetailActivity::class.java)
        // The server never reports the cut done; finally restores 2 so later tests on the same
        // server finish their polls.
        server.pollsBeforeDone = Int.MAX_VALUE
        try {
            app.tap("group_detail_photo").tap("group_tv_photo_take").on(GroupCameraActivity::class.java)
            app.tap("group_camera_take")
            // Waits 25 s, longer than the app's 20 s of polling, for the timeout toast.
            assertTrue(app.waitFor(25000) { ShadowToast.showedToast("请求超时...") })
            // Passes when the loading dialog is gone or was never made.
            assertTrue(GifDialog.get().dialog?.isShowing != true)
        } finally {
            server.pollsBeforeDone = 2
        }
    }

    @Test
    fun scanRefusesAShortCodeAndStaysOnAnUnknownOne() {
        val app = groupList().tap("group_tv_scan")
        app.on(GroupScanActivity::class.java)
        val before = server.requests().size
        // A five-character code is refused on the device; the check at the end finds no request
        // carrying it.
        app.tap("group_scan_tip").type("group_find_et", "12345").tap("group_tv_sure")
        app.type("group_find_et", "ZZ9999").tap("group_tv_sure")
        assertTrue(app.waitFor { server.requests().drop(before).any { it.endsWith("members/share/ZZ9999") } })
        // A wait that never succeeds, used only to let 500 ms pass so a wrong screen change would
        // have time to show.
        app.waitFor(500) { false }
        assertTrue(app.activity is GroupScanActivity)
        assertTrue(server.requests().drop(before).none { it.contains("12345") })
    }

    @Test
    fun groupOfAnotherPhoneIsFoundByItsRecoveryCode() {
        val name = name()
        // Made with a raw OkHttp call under a different User-Key header, so the group belongs to
        // another device and is absent from this list.
        val made = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "organization").header("User-Key", "another-phone")
            .post("""{"organization_name":"$name","count":3,"expired_day":1}""".toRequestBody("application/json".toMediaType())).build())
            .execute().body!!.string()
        // Pulls owner_code out of the JSON reply by regex.
        val owner = Regex("\"owner_code\":\"(\\w+)\"").find(made)!!.groupValues[1]
        val app = groupList()
        assertTrue(app.sees("还未创建任何团体"))
        // Dropping the first character gives a code of the wrong length, which is refused before
        // the full code recovers the group.
        app.tap("group_tv_find").type("group_find_et", owner.drop(1)).tap("group_tv_sure")
        assertTrue(toast("编号位数不正确！", app))
        app.type("group_find_et", owner).tap("group_tv_sure")
        assertTrue(toast("团体找回成功", app))
        assertTrue(app.sees(name))
    }
}
