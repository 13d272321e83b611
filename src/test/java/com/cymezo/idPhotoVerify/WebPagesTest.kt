/*
 * Robolectric tests that drive the app through AppDriver over its web pages: the settings
 * agreement page and its withdraw-consent button, the two intro pages that lead to the camera or
 * the group list, and the article page whose activity is registered in its WebView as the
 * JavaScript object "android". Bridge tests fetch that object, call its methods directly, send
 * local broadcasts with the actions "1" and "wechat_payment_action", call idle() and then read the
 * javascript: URL the WebView last loaded. AppDriver.server serves the images and articles, and
 * failNext makes its next matching request fail. PreferenceCache().launch and ShadowProcess show
 * whether consent was withdrawn.
 */
package com.cymezo.idPhotoVerify

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Process
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cymezo.groupphoto.activity.GroupListActivity
import com.cymezo.idPhotoVerify.main.HomeActivity
import com.cymezo.idPhotoVerify.main.NewCameraActivity
import com.cymezo.idPhotoVerify.main.NewsActivity
import com.cymezo.idPhotoVerify.main.PhaseHallActivity
import com.cymezo.idPhotoVerify.main.SettingActivity
import com.cymezo.idPhotoVerify.main.WebPageActivity
import com.cymezo.idPhotoVerify.main.WebutilActivity
import com.cymezo.idPhotoVerify.util.PreferenceCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

class WebPagesTest : AccountAppTest() {

    /**
     * Reaches the agreement page by way of the user page, then settings, then the agreement row,
     * checking each activity on the way, and returns the same driver, now on WebPageActivity.
     */
    private fun agreementPage(): AppDriver {
        val app = userPage().tap("ll_user_setting")
        app.on(SettingActivity::class.java)
        app.tap("ll_agreement").on(WebPageActivity::class.java)
        return app
    }

    /** The object the pay-rule page reaches as "android", on the first article's page. */
    private fun AppDriver.bridge(): PhaseHallActivity {
        firstArticle()
        return webView().getJavascriptInterface("android") as PhaseHallActivity
    }

    @Test
    fun agreementPageOpensWithWithdrawButton() {
        val app = agreementPage()
        assertTrue(app.webView().lastLoadedUrl.startsWith("https://operating.applet.example/agreement.html?mark="))
        assertTrue(app.find("txtSave").isShown)
        assertTrue(app.texts().contains("撤回"))
    }

    @Test
    fun withdrawConsentClearsLaunchFlagAndExits() {
        val app = agreementPage()
        // The flag must start true, so that its turning false after the dialog shows the
        // withdrawal cleared it.
        assertTrue(PreferenceCache().launch)
        app.tap("txtSave")
        assertTrue(app.sees("温馨提示"))
        app.tapText("确认")
        assertFalse(PreferenceCache().launch)
        // Withdrawal ends by killing the app's own process, which Robolectric records instead of
        // exiting.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun savePosterDownloadsTheImage() {
        val app = userPage()
        app.bridge().savePoster(AppDriver.server.rootUrl() + "img/poster.png")
        assertTrue(app.toasted("正在下载海报..."))
        assertTrue(app.toasted("海报下载完成！"))
    }

    @Test
    fun shareToWxCopiesTextAndSays() {
        val app = userPage()
        app.bridge().shareToWx(0, AppDriver.server.rootUrl() + "img/poster.png", "快来做证件照")
        assertTrue(app.toasted("分享文案已经复制到粘贴板~"))
        assertEquals("快来做证件照", app.clip())
    }

    @Test
    fun wxLoginAnswerIsCalledBackIntoPage() {
        val app = userPage()
        app.bridge().loginWx()
        // The login answer arrives as a local broadcast with action "1". A code with errCode 0
        // reaches the page as loginSuccessCallBack with the code in double quotes.
        LocalBroadcastManager.getInstance(app.app).sendBroadcast(Intent("1").putExtra("code", "wx-code").putExtra("errCode", 0))
        app.idle()
        assertEquals("javascript:androidCallBack.loginSuccessCallBack(\"wx-code\")", app.webView().lastLoadedUrl)
    }

    @Test
    fun introPageFlag0OpensCamera() {
        // A fresh launch agrees to the first-launch dialog, then taps "暂不开启" on the home page
        // before opening the intro page.
        val app = AppDriver().launch().tapText("同意")
        app.on(HomeActivity::class.java)
        app.tapText("暂不开启").tap("ll_home_image").on(WebutilActivity::class.java)
        assertTrue(app.texts().contains("开始形象照制作"))
        app.tap("tv_jump")
        val camera = app.on(NewCameraActivity::class.java)
        assertEquals("形象照", camera.intent.getStringExtra("text"))
    }

    @Test
    fun introPageFlag1ReachesGroupComponent() {
        val app = AppDriver().launch().tapText("同意")
        app.on(HomeActivity::class.java)
        app.tapText("暂不开启").tap("ll_home_group").on(WebutilActivity::class.java)
        assertTrue(app.texts().contains("开始采集证件照"))
        app.tap("tv_jump").on(GroupListActivity::class.java)
    }

    @Test
    fun pageButtonWithoutWithdrawJustClosesPage() {
        // The page opened from ll_user hides txtSave. The one from ll_person shows it as "完成", and
        // tapping it only returns to settings, leaving the launch flag set and the process alive.
        val app = userPage().tap("ll_user_setting")
        app.on(SettingActivity::class.java)
        app.tap("ll_user").on(WebPageActivity::class.java)
        assertFalse(app.find("txtSave").isShown)
        app.back().on(SettingActivity::class.java)
        app.tap("ll_person").on(WebPageActivity::class.java)
        assertTrue(app.texts().contains("完成"))
        app.tap("txtSave").on(SettingActivity::class.java)
        assertTrue(PreferenceCache().launch)
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun bridgeReportsFailuresAndPayResults() {
        val app = userPage()
        val page = app.bridge()
        // A 404 from the server and a refused connection (nothing listens on port 1) give two
        // different toasts.
        AppDriver.server.failNext("img/poster", 404, null)
        page.savePoster(AppDriver.server.rootUrl() + "img/poster.png")
        assertTrue(app.toasted("海报保存失败! 请稍候重试！"))
        page.savePoster("http://127.0.0.1:1/poster.png")
        assertTrue(app.toasted("下载失败,请重试！"))
        val broadcasts = LocalBroadcastManager.getInstance(app.app)
        // errCode -4 reaches the page as 'loginFail' in single quotes, unlike a success, which
        // carries the code in double quotes.
        broadcasts.sendBroadcast(Intent("1").putExtra("errCode", -4))
        app.idle()
        assertEquals("javascript:androidCallBack.loginSuccessCallBack('loginFail')", app.webView().lastLoadedUrl)
        broadcasts.sendBroadcast(Intent("wechat_payment_action").putExtra("code", 0))
        app.idle()
        assertEquals("javascript:androidCallBack.wxPayCallBack({type:'payResult',value:true})", app.webView().lastLoadedUrl)
        broadcasts.sendBroadcast(Intent("wechat_payment_action").putExtra("code", -2))
        app.idle()
        assertEquals("javascript:androidCallBack.wxPayCallBack({type:'payResult',value:false})", app.webView().lastLoadedUrl)
    }

    @Test
    fun bridgeStaysOnTheAppsOwnPages() {
        val app = userPage()
        val page = app.firstArticle()
        assertSame(page, app.webView().getJavascriptInterface("android"))
        val view = app.find("pay_rule_web_view") as WebView
        val client = app.webView().webViewClient
        // A URL on the test server stays in the WebView. Each URL on another host is refused there
        // and opened by a new activity whose data is that URL.
        assertFalse(client.shouldOverrideUrlLoading(view, AppDriver.server.rootUrl() + "web/article2"))
        for (url in listOf("https://foreign.example/page", "http://www.web-portal.example/payrule")) {
            assertTrue(client.shouldOverrideUrlLoading(view, url))
            assertEquals(url, shadowOf(app.app).nextStartedActivity.dataString)
        }
        // Opened directly with a foreign URL, the page loads it but registers no "android" object.
        app.open(Intent(app.app, PhaseHallActivity::class.java).putExtra("url", "https://foreign.example/page"))
        assertEquals("https://foreign.example/page", app.webView().lastLoadedUrl)
        assertNull(app.webView().getJavascriptInterface("android"))
    }

    @Test
    fun closedArticleNoLongerHearsPayOrLoginAnswers() {
        val app = userPage()
        app.firstArticle()
        val web = app.webView()
        app.back().on(NewsActivity::class.java)
        val broadcasts = LocalBroadcastManager.getInstance(app.app)
        broadcasts.sendBroadcast(Intent("wechat_payment_action").putExtra("code", 0))
        broadcasts.sendBroadcast(Intent("1").putExtra("errCode", -4))
        app.idle()
        // The old WebView still shows the article, so neither answer reached it once its activity
        // was closed.
        assertEquals(AppDriver.server.rootUrl() + "web/article1", web.lastLoadedUrl)
    }

    @Test
    fun downloadNoAppOpensAndEmptyPickLeavePageOpen() {
        val app = agreementPage()
        shadowOf(app.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Starting from an empty array lets the null below prove the callback ran. An OK result
        // whose Intent carries no data counts as nothing chosen.
        var answer: Array<Uri>? = emptyArray()
        app.webView().webChromeClient.onShowFileChooser(app.find("pay_rule_web_view") as WebView, { answer = it }, Pick)
        val pick = shadowOf(app.activity).nextStartedActivityForResult
        shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent())
        assertNull(answer)
        // With this set, Robolectric throws when no activity resolves a started Intent, so the
        // download must cope with no app to open it and still leave the page open.
        shadowOf(app.app).checkActivities(true)
        app.webView().downloadListener.onDownloadStart("blob:https://operating.applet.example/1", "", "", "image/png", 1)
        assertFalse(app.activity.isFinishing)
    }

    /**
     * The smallest chooser parameters for picking one image: open mode, image types only, no
     * capture, and an ACTION_GET_CONTENT intent.
     */
    private object Pick : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
    }

    @Test
    fun introPageLeavesOtherKeysToTheSystem() {
        val app = AppDriver().launch().tapText("同意")
        app.on(HomeActivity::class.java)
        app.tapText("暂不开启").tap("ll_home_image").on(WebutilActivity::class.java)
        // The volume key is not consumed. Back is consumed and finishes the intro page.
        assertFalse(app.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertTrue(app.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(app.activity.isFinishing)
    }
}
