/*
 * Covers paying for a photo and the order list that follows. cut() makes a photo through the app's
 * CameraRepository on a background thread and returns its serial number, payment() opens
 * PaymentActivity as the preview screen would, and payUnpaid() taps pay and waits for the unpaid
 * toast. orderList() repeats this twice, marks only the second order paid, and opens the user
 * page's order list. orderId() reads the last order_state request, so it must be called right
 * after a pay attempt.
 */
package com.cymezo.idPhotoVerify

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import com.alipay.sdk.app.PayTask
import com.cymezo.idPhotoVerify.main.ComposingWebPageActivity
import com.cymezo.idPhotoVerify.main.ExtractPicActivity
import com.cymezo.idPhotoVerify.main.HomeActivity
import com.cymezo.idPhotoVerify.main.LocalPicActivity
import com.cymezo.idPhotoVerify.main.PaymentActivity
import com.cymezo.idPhotoVerify.respository.CameraRepository
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

/** Issue 6: paying for a photo and the orders that follow. */
class PaymentOrderTest : AppTest() {
    /**
     * This is a getter, so AppDriver.server is read on each use rather than once per test
     * instance.
     */
    private val server get() = AppDriver.server

    /** From the start to the home page. */
    private fun home(): AppDriver {
        val app = AppDriver().launch().tapText("同意")
        app.on(HomeActivity::class.java)
        if (app.sees("暂不开启")) app.tapText("暂不开启")
        return app
    }

    /** A photo cut on the stand-in server through the app's CameraRepository; its serial number. */
    private fun cut(app: AppDriver): String {
        // The AtomicReference passes the serial from the worker thread to the test thread, which
        // waits for it in waitFor.
        val sn = AtomicReference<String>()
        thread {
            runBlocking {
                val repo = CameraRepository.getInstance()
                val oss = repo.getUpOss()
                val photo = java.net.URL(server.rootUrl() + "img/photo.png").readBytes()
                // blockingFirst waits for the upload's first emission before the make request uses
                // the key.
                repo.goUpImage(oss.url, photo.toRequestBody("image/png".toMediaType())).blockingFirst()
                val task = repo.goMakePhoto("""{"key":"${oss.key}","spec_id":1}""".toRequestBody("application/json".toMediaType()))
                // getPhoto is polled with no delay until the reply code is 200, and then the
                // result is read with !!.
                var r = repo.getPhoto(task.task_id)
                while (r.code != 200) r = repo.getPhoto(task.task_id)
                sn.set(r.result!!.serial_number)
            }
        }
        assertTrue(app.waitFor { sn.get() != null })
        return sn.get()
    }

    /** The payment screen as the preview screen opens it. */
    private fun payment(app: AppDriver, sn: String): PaymentActivity {
        // The fee of 1990 shows as 19 in payment_root_word. With the promo code YH2024 it comes to
        // 14.90.
        app.open(Intent(app.app, PaymentActivity::class.java).putExtra("fromWhere", "Preview")
            .putExtra("fee", 1990).putExtra("serialNumber", sn).putExtra("specId", 1))
        return app.on(PaymentActivity::class.java)
    }

    /** Taps pay and waits for the toast that says the payment answered unpaid. */
    private fun payUnpaid(app: AppDriver) {
        // Clearing earlier toasts keeps an old unpaid toast from satisfying the wait.
        ShadowToast.reset()
        app.tap("btn_payment_pay")
        assertTrue(toastSays(app, "未支付"))
    }

    private fun toastSays(app: AppDriver, text: String) = app.waitFor { ShadowToast.getTextOfLatestToast() == text }

    private fun promo(app: AppDriver, code: String) {
        val field = app.find("payment_discount_edit_view") as EditText
        field.setText(code)
        // The code is applied by sending the Done editor action to the field, and then the looper
        // runs.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        app.idle()
    }

    /**
     * The order id is the last path segment of the newest order_state request: a request ending in
     * /order_state/abc gives abc.
     */
    private fun orderId() = server.requests().last { it.contains("/order_state/") }.substringAfterLast('/')

    private fun text(app: AppDriver, id: String) = (app.find(id) as TextView).text.toString()

    /** Two orders (the first left unpaid, the second paid), then back to the home page and on to the user page's order list. */
    private fun orderList(): Pair<AppDriver, List<String>> {
        val app = home()
        val ids = (1..2).map {
            payment(app, cut(app))
            payUnpaid(app)
            orderId().also {
                // Each round goes back to LocalPicActivity, waits until its dialogs are gone, and
                // backs out again toward home.
                app.back().on(LocalPicActivity::class.java)
                app.waitFor { app.dialogs().isEmpty() }
                app.back()
            }
        }
        // Only the second order is paid, so the list shows one paid order and one pending order.
        server.markPaid(ids[1])
        app.on(HomeActivity::class.java)
        app.tap("tab_user").tap("ll_user_order")
        app.on(LocalPicActivity::class.java)
        assertTrue(app.sees("订单号：${ids[0]}"))
        return app to ids
    }

    @Test
    fun orderWithoutPromoCodeAnswersUnpaid() {
        val app = home()
        payment(app, cut(app))
        // A fee of 1990 shows its whole-yuan part, 19.
        assertEquals("19", text(app, "payment_root_word"))
        payUnpaid(app)
        assertTrue(server.requests().any { it.startsWith("POST /api/V2/ele_order") })
        assertTrue(server.requests().any { it.startsWith("GET /api/V2/alipay/E") })
        assertTrue(app.activity is PaymentActivity)
    }

    @Test
    fun promoCodeShowsDiscountThenPaymentAnswersUnpaid() {
        val app = home()
        payment(app, cut(app))
        promo(app, "YH2024")
        assertTrue(app.sees("继续支付"))
        // The discount shows 5., and the amount to pay, read from two views joined, is 19.90 minus
        // 5 = 14.90.
        assertEquals("5.", text(app, "payment_discount_root_word"))
        assertEquals("14.90", text(app, "payment_should_pay_root_word") + text(app, "payment_should_pay_suffix"))
        payUnpaid(app)
    }

    @Test
    fun paidOrderGoesOnToExtractionWithCodeAndPhoto() {
        val app = home()
        payment(app, cut(app))
        payUnpaid(app)
        server.markPaid(orderId())
        // After the server marks the order paid, a second tap on pay goes on to extraction.
        app.tap("btn_payment_pay")
        app.on(ExtractPicActivity::class.java)
        // The extraction code must be exactly six digits.
        assertTrue(app.waitFor { text(app, "tv_extract_code").matches(Regex("\\d{6}")) })
        assertTrue(app.waitFor { (app.find("iv_extract_photo") as ImageView).drawable != null })
        assertEquals("一寸", text(app, "tv_extract_name"))
    }

    @Test
    fun orderListShowsOrdersFromUserPage() {
        val (app, ids) = orderList()
        val rows = app.texts()
        // The row texts are the failure message. The pending order shows 19.90, the fee of 1990 in
        // yuan.
        assertTrue(rows.toString(), rows.containsAll(listOf("订单号：${ids[1]}", "已支付", "待支付 ¥19.90")))
        // Both orders are for the same spec, so its name appears twice.
        assertEquals(2, rows.count { it == "一寸" })
    }

    @Test
    fun orderIsDeletedWithReasonAndListReloads() {
        val (app, ids) = orderList()
        app.tap("tv_local_delete")
        assertTrue(app.sees("请选择删除原因"))
        assertTrue(app.texts().contains("照片不满意"))
        app.tap("tv_cancel_confirm")
        assertTrue(app.waitFor { !app.texts().contains("订单号：${ids[1]}") })
        // The delete goes to ids[1] with delete_reason=1, the reason checked when the dialog
        // opens.
        assertTrue(server.requests().contains("GET /api/V2/delete_ele_order/${ids[1]}?delete_reason=1"))
        assertTrue(app.texts().contains("订单号：${ids[0]}"))
    }

    @Test
    fun paidOrderOpensPrintPage() {
        val (app, _) = orderList()
        app.tap("tv_local_print")
        val page = app.on(ComposingWebPageActivity::class.java)
        val url = page.intent.getStringExtra("url")!!
        assertTrue(url, url.contains("image_url=" + android.net.Uri.encode(server.rootUrl() + "oss/")))
        assertEquals("app/photoApp", page.intent.getStringExtra("UserAgent"))
    }

    // ---- rules the jobs rest on ----

    @Test
    fun unknownPromoCodeIsRejectedAndCleared() {
        val app = home()
        payment(app, cut(app))
        promo(app, "NOPE")
        assertTrue(toastSays(app, "优惠码无效"))
        assertEquals("", text(app, "payment_discount_edit_view"))
        assertFalse(app.texts().contains("继续支付"))
    }

    @Test
    fun deleteKeepsOneReasonCheckedAndAServerRefusalKeepsTheOrder() {
        val (app, ids) = orderList()
        app.tap("tv_local_delete")
        assertTrue(app.sees("照片不满意"))
        // Tapping the checked reason twice must leave it checked, so the request still carries
        // delete_reason=1.
        app.tapText("照片不满意").tapText("照片不满意")
        // A 400 with a message shows that message as a toast, and the order stays in the list.
        server.failNext("delete_ele_order", 400, "订单处理中，请稍后再试")
        app.tap("tv_cancel_confirm")
        assertTrue(toastSays(app, "订单处理中，请稍后再试"))
        assertTrue(server.requests().contains("GET /api/V2/delete_ele_order/${ids[1]}?delete_reason=1"))
        assertTrue(app.texts().contains("订单号：${ids[1]}"))
        // a failed request says so too
        app.tap("tv_local_delete")
        assertTrue(app.sees("照片不满意"))
        server.failNext("delete_ele_order", 500, null)
        app.tap("tv_cancel_confirm")
        // A 500 with no body gives the generic delete-failed toast, closes the dialog and keeps
        // the order.
        assertTrue(toastSays(app, "删除异常"))
        assertTrue(app.dialogs().isEmpty() && app.texts().contains("订单号：${ids[1]}"))
    }

    @Test
    fun alipaySaysPaidButServerDoesNotLeadsToOrderList() {
        val app = home()
        payment(app, cut(app))
        // PayTask answers 9000 while the server still has the order unpaid. The app goes to the
        // order list and toasts a hint to refresh it.
        PayTask.setTestResult("9000")
        app.tap("btn_payment_pay")
        app.on(LocalPicActivity::class.java)
        assertTrue(toastSays(app, "如支付状态不符，请刷新订单列表"))
    }
}
