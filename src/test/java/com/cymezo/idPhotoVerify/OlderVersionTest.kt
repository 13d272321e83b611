/*
 * Opens each screen of the older activity package directly by intent and checks that it shows its
 * key texts or views. The Spec and UploadResultBean.Result values are parsed with Gson and reused
 * as extras. open() builds the intent on a fresh AppDriver's application, applies the caller's
 * extras and opens it. The last two tests go further: ExtractPicActivity's actions toast a failure
 * before its info loads, and the rule page shows the app_name string.
 */
package com.cymezo.idPhotoVerify

import android.content.Intent
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsService
import com.cymezo.YicunIDPhoto.activity.ComposingActivity
import com.cymezo.YicunIDPhoto.activity.ComposingInfoActivity
import com.cymezo.YicunIDPhoto.activity.ComposingPaymentActivity
import com.cymezo.YicunIDPhoto.activity.ExtractPicActivity
import com.cymezo.YicunIDPhoto.activity.LocalPicActivity
import com.cymezo.YicunIDPhoto.activity.MainActivity
import com.cymezo.YicunIDPhoto.activity.PayRuleActivity
import com.cymezo.YicunIDPhoto.activity.PreviewActivity
import com.cymezo.YicunIDPhoto.activity.SearchActivity
import com.cymezo.YicunIDPhoto.activity.SpecInfoActivity
import com.cymezo.YicunIDPhoto.domain.Spec
import com.cymezo.YicunIDPhoto.domain.bean.UploadResultBean
import com.google.gson.Gson
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The older version's screens (com.cymezo.YicunIDPhoto): nothing in the app starts them, so each is opened directly. */
class OlderVersionTest : AppTest() {

    /**
     * Only spec_id and name are given in the JSON, so the other Spec fields are not set from it.
     */
    private val spec = Gson().fromJson("""{"spec_id":"7","name":"一寸照"}""", Spec::class.java)
    /**
     * This is one upload result with a single photo url and print url, order ids o1 and p1, and
     * serial S123. The composing tests pass the same values as separate extras.
     */
    private val result = Gson().fromJson(
        """{"check":0,"is_print":1,"url":["a.jpg"],"url_print":["a_print.jpg"],"order_id":"o1","order_id_print":"p1","serial_number":"S123"}""",
        UploadResultBean.Result::class.java
    )

    /**
     * The extras lambda runs on the Intent as its receiver, so callers write putExtra calls
     * directly.
     */
    private fun open(cls: Class<*>, extras: Intent.() -> Unit = {}): AppDriver {
        val driver = AppDriver()
        return driver.open(Intent(driver.app, cls).apply(extras))
    }

    @Test
    fun mainScreenShowsItsEntries() {
        // No browser with Custom Tabs here, as on a phone without one: the warm-up finds no service.
        val driver = AppDriver()
        // declareActionUnbindable makes binding to the Custom Tabs service fail, so the main
        // screen must come up without that service.
        shadowOf(driver.app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        val app = driver.open(Intent(driver.app, MainActivity::class.java))
        assertTrue(app.sees("搜索规格"))
        assertTrue(app.sees("本地照片"))
    }

    @Test
    fun searchScreenShowsBundledHotWords() {
        val app = open(SearchActivity::class.java) { putExtra("activity_switch", 1) }
        assertTrue(app.find("search_edit_text").isShown)
        assertTrue(app.sees("热门搜索"))
        assertTrue(app.sees("小一寸"))
    }

    @Test
    fun specInfoScreenShowsTheSpec() {
        val app = open(SpecInfoActivity::class.java) { putExtra("spec", spec) }
        assertTrue(app.sees("一寸照"))
        assertTrue(app.sees("拍照"))
    }

    @Test
    fun previewScreenShowsPrintPreview() {
        // Both the result and the spec are needed: the spec's name and the print preview heading
        // must both show.
        val app = open(PreviewActivity::class.java) { putExtra("result", result); putExtra("spec", spec) }
        assertTrue(app.sees("一寸照"))
        assertTrue(app.sees("冲印排版预览"))
        assertTrue(app.find("composing_title").isShown)
    }

    @Test
    fun composingScreenShowsTheForm() {
        val app = open(ComposingActivity::class.java) {
            putExtra("order_id_print", "p1"); putExtra("order_id", "o1"); putExtra("spec", spec)
            putExtra("serial_number", "S123"); putExtra("composingUrl", "a_print.jpg"); putExtra("back_number", 0)
        }
        assertTrue(app.sees("提交订单"))
        assertTrue(app.sees("一寸照"))
    }

    @Test
    fun composingPaymentScreenShowsSerialNumber() {
        val app = open(ComposingPaymentActivity::class.java) {
            putExtra("order_id_print", "p1"); putExtra("order_id", "o1"); putExtra("spec", spec)
            putExtra("serial_number", "S123"); putExtra("back_number", 0)
        }
        // The serial passed as an extra is shown on the payment screen.
        assertTrue(app.sees("S123"))
        assertTrue(app.sees("立即支付"))
    }

    @Test
    fun composingInfoScreenShowsItsFields() {
        val app = open(ComposingInfoActivity::class.java) { putExtra("order_id_print", "p1"); putExtra("fromWhere", 1) }
        assertTrue(app.sees("冲印订单详情"))
        assertTrue(app.sees("收货地址："))
    }

    @Test
    fun localPicScreenShowsSelectBar() {
        val app = open(LocalPicActivity::class.java)
        assertTrue(app.sees("全选"))
    }

    @Test
    fun extractPicScreenShowsItsActions() {
        val app = open(ExtractPicActivity::class.java) { putExtra("order_id", "o1"); putExtra("spec_id", "7"); putExtra("page", "local") }
        assertTrue(app.find("extract_image").isShown)
        // The hint is checked with contains, so text around the phrase does not matter.
        assertTrue((app.find("save_hint_text") as TextView).text.contains("直接保存到系统相册"))
    }

    @Test
    fun extractActionsBeforeTheInfoLoadsSayItFailed() {
        val app = open(ExtractPicActivity::class.java) { putExtra("order_id", "o1"); putExtra("spec_id", "7"); putExtra("page", "local") }
        // Before any tap, the screen already toasts the failure once while loading its info.
        assertTrue(app.waitFor { ShadowToast.getTextOfLatestToast() == "获取信息失败" })
        for (action in listOf("复制提取信息", "复制提取码", "保存证件照")) {
            // Resetting before each tap makes sure the toast read is the one that tap raised.
            ShadowToast.reset()
            app.tapText(action)
            assertTrue(ShadowToast.getTextOfLatestToast() == "获取信息失败")
        }
    }

    @Test
    fun payRuleScreenLoadsTheRulePage() {
        val app = open(PayRuleActivity::class.java)
        assertTrue(app.find("pay_rule_web_view").isShown)
        // The page title is checked against the app_name string resource.
        assertTrue(app.sees(app.app.getString(R.string.app_name)))
    }
}
