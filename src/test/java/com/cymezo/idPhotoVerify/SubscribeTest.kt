/*
 * Checks the subscription page reached from the user page. It covers the banner, the three offers
 * with their prices and the count in tv_sub_times, and rejecting the agreement, which sends no
 * order. Accepting leads to PaymentDiscountActivity, which answers unpaid until the server marks
 * the order paid. After that the payment finishes with result 113, which the page turns into a
 * success toast. agree() reads the new order id from the payment screen, so other tests can mark
 * that order paid.
 */
package com.cymezo.idPhotoVerify

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.cymezo.idPhotoVerify.main.HomeActivity
import com.cymezo.idPhotoVerify.main.PaymentDiscountActivity
import com.cymezo.idPhotoVerify.main.SubscribeActivity
import com.cymezo.idPhotoVerify.main.SubscribeListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issue 7: subscription (VIP) and paid offers, from the user page. */
class SubscribeTest : AppTest() {
    /**
     * This is a getter, so AppDriver.server is read on each use rather than once per test
     * instance.
     */
    private val server get() = AppDriver.server

    private fun subscribePage(): AppDriver {
        val app = AppDriver().launch().tapText("同意")
        app.on(HomeActivity::class.java)
        if (app.sees("暂不开启")) app.tapText("暂不开启")
        app.tap("tab_user").tap("ll_user_subscribe")
        app.on(SubscribeActivity::class.java)
        assertTrue(app.sees("月度会员"))
        return app
    }

    private fun text(app: AppDriver, id: String) = (app.find(id) as TextView).text.toString()

    /** Accepts the agreement for the first offer; returns the payment screen and its order id. */
    private fun agree(app: AppDriver): Pair<PaymentDiscountActivity, String> {
        app.tap("tv_sub_commit").tap("tv_recharge_agree")
        val pay = app.on(PaymentDiscountActivity::class.java)
        // The serial text is 充值订单： followed by an id starting with P, and removing that prefix
        // gives the order id.
        assertTrue(app.waitFor { text(app, "payment_serial_number").startsWith("充值订单：P") })
        return pay to text(app, "payment_serial_number").removePrefix("充值订单：")
    }

    @Test
    fun pageShowsBannerOffersAndCoupons() {
        val app = subscribePage()
        assertTrue(app.sees("1/2"))
        assertTrue(app.seesAll("会员立享2大权益", "月度会员", "季度会员", "年度会员"))
        val offers = app.find("rv_sub") as RecyclerView
        // Each bound row's price and caption are read, with view ids looked up by name in the
        // app's package.
        val rows = (0 until offers.childCount).map { i ->
            listOf("tv_sub_price", "tv_sub_bottom").map { (offers.getChildAt(i).findViewById<TextView>(app.activity.resources
                .getIdentifier(it, "id", app.app.packageName))).text.toString() }
        }
        // The three offers come in order: 18.00 for 1 month, 45.00 for 3 months, 128.00 for 12
        // months.
        assertEquals(listOf(listOf("18.00", "1个月会员"), listOf("45.00", "3个月会员"), listOf("128.00", "12个月会员")), rows)
        assertTrue(app.waitFor { text(app, "tv_sub_times") == "2" })
    }

    @Test
    fun offerWithoutAcceptingAgreementDoesNotGoOn() {
        val app = subscribePage()
        // Order posts are counted so far, and rejecting the agreement must add none.
        val orders = server.requests().count { it.startsWith("POST /api/V2/paid_offer/order") }
        app.tap("tv_sub_commit")
        assertTrue(app.sees("《会员订阅协议》"))
        app.tap("tv_recharge_reject")
        assertTrue(app.dialogs().isEmpty())
        assertTrue(app.activity is SubscribeActivity)
        assertEquals(orders, server.requests().count { it.startsWith("POST /api/V2/paid_offer/order") })
    }

    @Test
    fun acceptingLeadsToPaidOfferPaymentWhichAnswersUnpaid() {
        val app = subscribePage()
        agree(app)
        assertEquals("18.00", text(app, "payment_root_word"))
        // The remaining-time text starts in minute 29.
        assertTrue(app.sees("支付剩余时间：29:"))
        ShadowToast.reset()
        app.tap("btn_payment_pay")
        assertTrue(app.waitFor { ShadowToast.getTextOfLatestToast() == "未支付" })
        assertTrue(app.activity is PaymentDiscountActivity)
    }

    @Test
    fun paidAnswerReturns113AndPageRefreshes() {
        val app = subscribePage()
        val page = app.activity
        val (pay, orderId) = agree(app)
        server.markPaid(orderId)
        // PayTask answers 9000 and the server already has the order paid, so the payment screen
        // finishes with result code 113.
        PayTask.setTestResult("9000")
        app.tap("btn_payment_pay")
        assertTrue(app.waitFor { pay.isFinishing })
        val result = shadowOf(pay)
        assertEquals(113, result.resultCode)
        // receiveResult passes the payment screen's result code and intent back to the page as its
        // activity result.
        shadowOf(page).receiveResult(pay.intent, result.resultCode, result.resultIntent)
        assertTrue(app.waitFor { ShadowToast.getTextOfLatestToast() == "订阅成功了！" })
        assertTrue(app.sees("会员有效期至："))
    }

    @Test
    fun listShowsSubscriptionOrders() {
        val app = subscribePage()
        // Only the order made by agree() is paid, so the list shows a single one-month entry.
        server.markPaid(agree(app).second)
        app.back()
        app.on(SubscribeActivity::class.java)
        app.tap("tv_sub_list")
        app.on(SubscribeListActivity::class.java)
        assertTrue(app.sees("开通时间："))
        assertEquals("1", text(app, "tv_times_sub"))
        assertEquals("个月", text(app, "tv_times_end_sub"))
        assertTrue(text(app, "tv_endtime_sub").startsWith("有效期至："))
    }
}
