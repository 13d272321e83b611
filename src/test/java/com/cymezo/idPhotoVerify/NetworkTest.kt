/*
 * Calls PayRepository directly against AppDriver's server. It checks that the User-Key set on
 * HttpProvider is sent, that an order's paid state changes once the server marks it paid, and how
 * a 500 reply and a cut-short reply reach the caller. The last test checks that one
 * LoadingDialog.dismiss closes two dialogs opened in a row.
 */
package com.cymezo.idPhotoVerify

import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.idPhotoVerify.main.HomeActivity
import com.cymezo.idPhotoVerify.respository.PayRepository
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import retrofit2.HttpException

class NetworkTest : AppTest() {
    private val server = AppDriver.server

    private fun json(s: String) = s.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

    @Test
    fun orderCreatedIsReadBackWithTheUserKey() = runBlocking {
        HttpProvider.instance.setUserKey("key-1")
        val order = PayRepository.getInstance().paidOrder(json("""{"paid_group":"subscribe","activity":"month"}"""))
        assertEquals(200, order.code)
        // The key set on HttpProvider travels as the User-Key header of the order request.
        assertEquals("key-1", server.lastHeader("User-Key"))
        val state = PayRepository.getInstance().orderStatePaid(order.order_id)
        assertEquals(200, state.code)
        // A new order reads unpaid until markPaid, and paid after it.
        assertFalse(state.pay_state)
        server.markPaid(order.order_id)
        assertTrue(PayRepository.getInstance().orderStatePaid(order.order_id).pay_state)
    }

    @Test
    fun serverErrorReachesTheCaller() = runBlocking {
        server.failNext("paid_offer/order", 500, null)
        try {
            PayRepository.getInstance().paidOrder(json("""{"paid_group":"subscribe","activity":"month"}"""))
            fail("no error")
        } catch (e: HttpException) {
            // The 500 reply reaches the caller as retrofit's HttpException carrying code 500.
            assertEquals(500, e.code())
        }
    }

    @Test
    fun replyCutShortReachesTheCaller() = runBlocking {
        server.failNext("paid_offer/order", 200, null)
        try {
            PayRepository.getInstance().paidOrder(json("""{"paid_group":"subscribe","activity":"month"}"""))
            fail("no error")
        } catch (e: Exception) {
            // A 200 whose body cannot be read must fail some other way, since retrofit raises
            // HttpException only for unsuccessful status codes.
            assertFalse(e is HttpException)
        }
    }

    @Test
    fun dismissClosesEveryLoadingDialogOfOverlappingRequests() {
        val app = AppDriver().launch().tapText("同意")
        val home = app.on(HomeActivity::class.java)
        LoadingDialog.showWithTip(home, "正在请求规格...")
        LoadingDialog.showWithTip(home, "正在请求背景...")
        // One dismiss call must leave neither tip visible, even though two dialogs were shown.
        LoadingDialog.dismiss()
        app.idle()
        assertFalse(app.sees("正在请求"))
    }
}
