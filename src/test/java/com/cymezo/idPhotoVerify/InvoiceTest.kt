/*
 * Drives the invoice flow through the app's own screens under Robolectric, while AppDriver's
 * server answers requests and records them. Most tests start from invoices(), which agrees to the
 * launch prompt, creates two month-offer orders through PayRepository, marks them paid on the
 * server, and then opens the invoice main screen. issue() builds on chooseBoth() to submit the
 * form and return to that screen. Assertions read screen texts, the latest toast, and the server's
 * request log, sent mail and records.
 */
package com.cymezo.idPhotoVerify

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idPhotoVerify.main.HomeActivity
import com.cymezo.idPhotoVerify.respository.PayRepository
import com.cymezo.invoice.activity.AddTitleActivity
import com.cymezo.invoice.activity.ChooseOrderActivity
import com.cymezo.invoice.activity.InvoiceDetailsActivity
import com.cymezo.invoice.activity.InvoiceMainActivity
import com.cymezo.invoice.activity.InvoiceRecordActivity
import com.cymezo.invoice.activity.InvoiceTitleActivity
import com.cymezo.invoice.activity.IssuesInvoiceActivity
import com.cymezo.invoice.vmodel.IssuesInvoiceViewModel
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class InvoiceTest : AppTest() {

    /**
     * The server is shared through AppDriver, so its request log and sent mail also hold entries
     * from earlier steps of the same test.
     */
    private val server = AppDriver.server
    /**
     * Gives back waitFor's answer on whether the latest Robolectric toast has exactly this text,
     * so callers can assert on it.
     */
    private fun toast(text: String, app: AppDriver) = app.waitFor { ShadowToast.getTextOfLatestToast() == text }
    /**
     * Moves Robolectric's clock 1100 ms forward. The tests call it between repeated taps of the
     * same commit button.
     */
    private fun later() = ShadowSystemClock.advanceBy(Duration.ofMillis(1100))

    /** Home, with two paid month offers (18 yuan each) of the app's user, then the user page's invoices. */
    private fun invoices(): AppDriver {
        val app = AppDriver().launch().tapText("同意")
        app.on(HomeActivity::class.java)
        // This prompt is handled only when it is on screen, because it is not always shown.
        if (app.sees("暂不开启")) app.tapText("暂不开启")
        // Both orders are paid on the server before the invoice screen opens, which is why the
        // first test expects 2 orders there.
        paidOrders()
        app.tap("tab_user").tap("ll_user_invoice").on(InvoiceMainActivity::class.java)
        return app
    }

    /**
     * Each of the two rounds creates a month subscription order through the app's PayRepository,
     * and markPaid must return true for that order's id.
     */
    private fun paidOrders() = repeat(2) {
        // runBlocking is used because paidOrder is a suspend call and the test thread is not a
        // coroutine.
        val order = runBlocking {
            PayRepository.getInstance().paidOrder("""{"paid_group":"subscribe","activity":"month"}"""
                .toRequestBody("application/json".toMediaType()))
        }
        assertTrue(server.markPaid(order.order_id))
    }

    /** Chooses both orders and opens the issue form. */
    private fun chooseBoth(app: AppDriver) {
        app.tap("tvIssue").on(ChooseOrderActivity::class.java)
        val rows = app.find("rvOrder") as RecyclerView
        // The list fills asynchronously, so both rows must be bound before they can be clicked.
        assertTrue(app.waitFor { rows.childCount == 2 })
        rows.getChildAt(0).performClick()
        rows.getChildAt(1).performClick()
        app.idle()
        // Two chosen orders of 18 yuan each sum to the 36.0元 total shown.
        assertTrue(app.texts().contains("36.0元"))
        val form = app.tap("btNext").on(IssuesInvoiceActivity::class.java)
        // The form is used only after its view model's title LiveData holds a value.
        assertTrue(app.waitFor { ViewModelProvider(form)[IssuesInvoiceViewModel::class.java].getTitle().value != null })
    }

    /** Pulls the order list down as a finger does. Robolectric runs the spinner's animation but not its end call, which starts the refresh. */
    private fun pull(app: AppDriver) {
        val list = app.find("swipeRefresh") as ViewGroup
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // Ten moves 20 ms apart each add 80 px, so the finger travels 800 px down. The UP at 250
        // ms ends it at y 805.
        for (i in 1..10) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, MotionEvent.ACTION_MOVE, 5f, 5f + i * 80f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 5f, 805f, 0))
        // The spinner is taken as the first child that is not the RecyclerView. first throws if
        // there is no such child.
        val spinner = (0 until list.childCount).map(list::getChildAt).first { it !is RecyclerView }
        // Reflection is needed because onAnimationEnd is protected in View.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        app.idle()
    }

    /** A finger's tap, which a view that is not clickable ignores. */
    private fun touch(app: AppDriver, view: View) {
        val t = SystemClock.uptimeMillis()
        // DOWN and then UP 50 ms later at the same point go through the view's own touch handling
        // instead of performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        app.idle()
    }

    /**
     * The tax argument decides how the invoice ends: a valid number gives a success record, while
     * the 123 in failedRecordShowsItsReason gives a failed one.
     */
    private fun issue(app: AppDriver, company: String, tax: String) {
        chooseBoth(app)
        app.type("etCompanyName", company).type("etCompanyTaxNumber", tax).type("etEmail", "finance@example.com")
        app.tap("btCommit")
        assertTrue(app.sees("提交成功"))
        app.tap("btConfirm").on(InvoiceMainActivity::class.java)
    }

    @Test
    fun twoPaidOrdersAreIssuedUnderANewCompanyTitle() {
        val app = invoices()
        // The count is 2 before issuing and 0 after, so issued orders leave the invoiceable count.
        assertTrue(app.sees("可开票订单：2笔"))
        issue(app, "深圳某某科技有限公司", "91440300MA5FXXXX1X")
        assertTrue(app.sees("可开票订单：0笔"))
        // The server records the invoice mail sent to the address typed in issue().
        assertTrue(server.sentMail().any { it.startsWith("finance@example.com <- invoice") })
    }

    @Test
    fun pulledOrdersHideTheEmptyNoteAndAreChosenAfresh() {
        val app = AppDriver().launch().tapText("同意")
        app.on(HomeActivity::class.java)
        if (app.sees("暂不开启")) app.tapText("暂不开启")
        val choose = app.tap("tab_user").tap("ll_user_invoice").tap("tvIssue").on(ChooseOrderActivity::class.java)
        assertTrue(app.sees("暂无可开票的订单"))
        paidOrders()
        // The orders were made after this screen loaded its empty list, so only a pull brings them
        // in.
        pull(app)
        val rows = app.find("rvOrder") as RecyclerView
        assertTrue(app.waitFor { rows.childCount == 2 })
        assertTrue(!app.texts().contains("暂无可开票的订单"))
        rows.getChildAt(0).performClick()
        app.idle()
        // With one order chosen, the total is 18.0元.
        assertTrue(app.texts().contains("18.0元"))
        // A second pull reloads the list and drops the choice, so the total falls to 0.0元.
        pull(app)
        assertTrue(app.waitFor { app.texts().contains("0.0元") })
        // With nothing chosen, a real tap on Next must start no activity, so nextStartedActivity
        // stays null.
        touch(app, app.find("btNext"))
        assertNull(shadowOf(choose).nextStartedActivity)
    }

    @Test
    fun recordShowsTheInvoiceAndResendsIt() {
        val app = invoices()
        issue(app, "深圳某某科技有限公司", "91440300MA5FXXXX1X")
        app.tap("tvRecord").on(InvoiceRecordActivity::class.java)
        assertTrue(app.sees("开票成功"))
        assertTrue(app.texts().contains("金额：36.0元"))
        // This resends the invoice to a second address through the record's dialog, then checks
        // the toast and the mail the server recorded.
        app.tap("button").type("et_input", "boss@example.com").tap("tv_confirm")
        assertTrue(toast("已发送到指定邮箱", app))
        assertTrue(server.sentMail().any { it.startsWith("boss@example.com <- invoice") })
        (app.find("rvRecord") as RecyclerView).getChildAt(0).performClick()
        app.on(InvoiceDetailsActivity::class.java)
        // The details screen shows the address from issue(), not the one used for the resend.
        assertTrue(app.sees("接收邮箱：finance@example.com"))
        assertTrue(app.texts().containsAll(listOf("开票成功", "金额：36.0元", "抬头：深圳某某科技有限公司")))
    }

    @Test
    fun failedRecordShowsItsReason() {
        val app = invoices()
        // A three-digit tax number passes the form but ends as a failed record, and both orders
        // count as invoiceable again.
        issue(app, "深圳某某科技有限公司", "123")
        assertTrue(app.sees("可开票订单：2笔"))
        app.tap("tvRecord").on(InvoiceRecordActivity::class.java)
        assertTrue(app.sees("开票失败"))
        app.tap("button")
        assertTrue(app.sees("税号“123”有误，请核对抬头后重新开票"))
        // Confirming the failure reason leads back to choosing orders, with both rows in the list.
        app.tap("tv_confirm").on(ChooseOrderActivity::class.java)
        assertTrue(app.waitFor { (app.find("rvOrder") as RecyclerView).childCount == 2 })
    }

    @Test
    fun titlesListShowsTheNewTitleAndEditsIt() {
        val app = invoices()
        issue(app, "深圳某某科技有限公司", "91440300MA5FXXXX1X")
        app.tap("tvTitleManage").on(InvoiceTitleActivity::class.java)
        assertTrue(app.sees("深圳某某科技有限公司"))
        // The tax number shows in groups of four: 91440300MA5FXXXX1X becomes 9144 0300 MA5F XXXX
        // 1X.
        assertTrue(app.texts().contains("税号：9144 0300 MA5F XXXX 1X"))
        app.tapText("编辑").on(AddTitleActivity::class.java)
        assertTrue(app.texts().contains("编辑抬头"))
        // Saving the edit replaces the old company name rather than adding a second title.
        app.type("etCompanyName", "广州某某贸易有限公司").tap("btSave").on(InvoiceTitleActivity::class.java)
        assertTrue(app.sees("广州某某贸易有限公司"))
        assertTrue(!app.texts().contains("深圳某某科技有限公司"))
    }

    @Test
    fun issueFormRefusesMissingFields() {
        val app = invoices()
        // The request count is taken before the form, so only requests made during this test's
        // taps are checked.
        val before = server.requests().size
        chooseBoth(app)
        app.tap("btCommit")
        // The fields are reported one at a time: company name, then tax number, then email, then a
        // malformed email.
        assertTrue(toast("还没有输入公司名称", app))
        later()
        app.type("etCompanyName", "深圳某某科技有限公司").tap("btCommit")
        assertTrue(toast("还没有输入税号", app))
        later()
        app.type("etCompanyTaxNumber", "91440300MA5FXXXX1X").tap("btCommit")
        assertTrue(toast("还没有输入邮箱", app))
        later()
        app.type("etEmail", "finance").tap("btCommit")
        assertTrue(toast("邮箱不合法", app))
        // None of the refused commits sent an invoice POST.
        assertTrue(server.requests().drop(before).none { it.startsWith("POST /api/V2/invoice") })
    }

    @Test
    fun personalTitleNeedsNoTaxNumberAndServesTheNextInvoice() {
        val app = invoices()
        chooseBoth(app)
        // With the personal box checked, the form commits with no tax number typed.
        app.tap("cbPersonal").type("etCompanyName", "张三").type("etEmail", "zhang@example.com").tap("btCommit")
        assertTrue(app.sees("提交成功"))
        app.tap("btConfirm").on(InvoiceMainActivity::class.java)
        // Two new paid orders make the list invoiceable again for a second form.
        paidOrders()
        later()
        chooseBoth(app)
        // The second form opens with the personal title saved from the first invoice.
        assertTrue(app.sees("个人/非企业单位"))
        assertTrue(app.texts().contains("张三"))
        app.tap("btCommit")
        assertTrue(app.sees("提交成功"))
        app.tap("btConfirm").tap("tvRecord").on(InvoiceRecordActivity::class.java)
        // Both records carry the same personal title.
        assertTrue(app.waitFor { app.texts().count { it == "抬头：张三" } == 2 })
    }
}
