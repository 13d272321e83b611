/*
 * Robolectric tests that drive the account screens through AppDriver against the one stub server
 * each test JVM shares. They act by tapping views by id name or shown text. They check toasts,
 * shown texts, the clipboard and the requests the server logged. AccountAppTest gathers the common
 * paths (consent and permission dialogs, SMS login, opening an article) as AppDriver extensions
 * that return the driver, so tests can chain them. Tests that change server settings restore them
 * in finally, because the server outlives each test.
 */
package com.cymezo.idPhotoVerify

import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.main.HomeActivity
import com.cymezo.idPhotoVerify.main.LoginActivity
import com.cymezo.idPhotoVerify.main.NewsActivity
import com.cymezo.idPhotoVerify.main.PhaseHallActivity
import com.cymezo.idPhotoVerify.main.SettingActivity
import com.cymezo.idPhotoVerify.main.WelcomeActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Paths through the account screens shared by the account and web page tests. */
abstract class AccountAppTest : AppTest() {
    /** From the start to the user page (tab_user), past the consent and permission dialogs. */
    protected fun userPage(): AppDriver {
        // 同意 is the consent button on the launcher's first screen.
        val app = AppDriver().launch().tapText("同意")
        // Waits for the home screen, so the permission dialog is up before its 暂不开启 button is
        // tapped.
        app.on(HomeActivity::class.java)
        return app.tapText("暂不开启").tap("tab_user")
    }

    /**
     * Polls with waitFor's default timeout. It returns false instead of throwing, so callers wrap
     * it in assertTrue.
     */
    protected fun AppDriver.toasted(text: String) = waitFor { ShadowToast.showedToast(text) }

    /** Logs in by SMS code from the user page; [code] replaces the code the server sent. */
    protected fun AppDriver.smsLogin(phone: String, code: String? = null): AppDriver {
        tap("tv_user_login").on(LoginActivity::class.java)
        type("et_phone", phone).tap("tv_get_code")
        // The code is typed only after the send is confirmed, so the server already holds a code
        // for this phone.
        assertTrue(toasted("验证码已发送"))
        // With code null, the code the server generated for phone is used. A given code, such as a
        // wrong one, tests the server's rejection.
        return type("et_code", code ?: AppDriver.server.smsCodeFor(phone)).tap("tv_login")
    }

    /** User page → messages → articles tab → the first article, which opens PhaseHallActivity on its page. */
    protected fun AppDriver.firstArticle(): PhaseHallActivity {
        tap("ll_user_news").on(NewsActivity::class.java)
        tap("tv_news_title")
        // Waits for the articles list to fill, since tapText itself does not wait.
        assertTrue(sees("证件照拍摄小技巧"))
        tapText("证件照拍摄小技巧")
        return on(PhaseHallActivity::class.java)
    }

    /**
     * The cast throws if pay_rule_web_view is not a WebView. The shadow exposes lastLoadedUrl.
     */
    protected fun AppDriver.webView() = shadowOf(find("pay_rule_web_view") as WebView)

    /**
     * primaryClip!! fails the test when nothing was copied. Only the first clip item is read.
     */
    protected fun AppDriver.clip() = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
}

class AccountTest : AccountAppTest() {
    /**
     * A getter, so every read reaches the same lazily started server.
     */
    private val server get() = AppDriver.server

    @Test
    fun smsLoginShowsUserOnUserPage() {
        val app = userPage().smsLogin("13800138000")
        assertTrue(app.toasted("登录成功"))
        app.on(HomeActivity::class.java)
        // The expected name is 用户 plus the phone's last four digits: 13800138000 shows 用户8000. The
        // texts list is the failure message.
        assertTrue(app.texts().toString(), app.sees("用户8000"))
        // The login entry must be gone once logged in.
        assertFalse(app.find("tv_user_login").isShown)
    }

    @Test
    fun wrongCodeShowsServerError() {
        // 00000 is a code the server does not accept for this phone.
        val app = userPage().smsLogin("13900139000", "00000")
        assertTrue(app.toasted("验证码错误"))
        // A rejected code keeps the user on LoginActivity.
        assertTrue(app.activity is LoginActivity)
    }

    @Test
    fun updateCheckOffersMarketOrSaysLatest() {
        val app = userPage().tap("ll_user_setting")
        app.on(SettingActivity::class.java)
        app.tap("ll_check")
        // The first check finds an update and asks for confirmation.
        assertTrue(app.sees("确定要更新吗~~"))
        app.tapText("确定")
        // Confirming tries to open an app market. The test expects a toast saying none was found.
        assertTrue(app.toasted("未找到应用市场"))
        val before = server.androidVersion
        // With this version on the server, the second check must report the app as already up to
        // date.
        server.androidVersion = 3600091
        try {
            // tv_version starts the check again with the changed server version.
            app.tap("tv_version")
            assertTrue(app.sees("当前是最新版本了~~"))
        } finally {
            // Restored even if the check fails, so later tests see the original version.
            server.androidVersion = before
        }
    }

    @Test
    fun copyIdPutsUserIdOnClipboard() {
        val app = userPage()
        // Guests are named 游客 followed by their id.
        assertTrue(app.sees("游客"))
        val guest = (app.find("tv_user_name") as TextView).text.toString()
        app.tap("ll_user_setting").on(SettingActivity::class.java)
        app.tap("ll_id_copy")
        assertTrue(app.toasted("ID复制成功"))
        // The copied id must be the name's tail: a clip of 1024 means the name 游客1024.
        assertEquals(guest, "游客" + app.clip())
    }

    @Test
    fun logOutSendsNewUserKey() {
        val app = userPage().smsLogin("13800138001")
        app.on(HomeActivity::class.java)
        assertTrue(app.sees("用户8001"))
        // The key the logged-in app sent before logging out.
        val oldKey = server.lastHeader("User-Key")
        app.tap("ll_user_setting").on(SettingActivity::class.java)
        assertTrue(app.find("tv_login_off").isShown)
        app.tap("tv_login_off").tapText("退出登录")
        // The logout button hides once logging out completes.
        assertTrue(app.waitFor { app.find("tv_login_off").visibility == View.GONE })
        // After logout the app takes a new key, stores it in AppConfig and sends it on its next
        // request.
        assertTrue(app.waitFor { server.lastHeader("User-Key") != oldKey })
        assertNotEquals(oldKey, AppConfig.userKey)
        assertEquals(AppConfig.userKey, server.lastHeader("User-Key"))
    }

    @Test
    fun cancelAccountGoesBackToWelcome() {
        val app = userPage().tap("ll_user_setting")
        app.on(SettingActivity::class.java)
        app.tap("tv_logout").tapText("继续注销")
        assertTrue(app.toasted("注销账号成功"))
        app.on(WelcomeActivity::class.java)
        // The consent screen shows again, as on a first start.
        assertTrue(app.sees("同意"))
        // Checks that the cancellation actually reached the server.
        assertTrue(server.requests().any { it.contains("user/cancellation") })
    }

    @Test
    fun messagesShowRepliesAndArticles() {
        val app = userPage().tap("ll_user_news")
        app.on(NewsActivity::class.java)
        assertTrue(app.sees("如何开具发票？"))
        assertTrue(app.sees("您好，在个人中心-发票中选择已支付订单即可开具。"))
        // A long press on tv_copy copies the account text shown in the reply.
        app.find("tv_copy").performLongClick()
        assertEquals("example_account", app.clip())
        app.tap("tv_news_title")
        assertTrue(app.sees("证件照拍摄小技巧"))
        // The articles tab holds the three articles the server returns.
        assertEquals(3, (app.find("rv_news") as RecyclerView).adapter!!.itemCount)
        // Counted before the refresh, so only the request it sends is seen below.
        val asked = server.requests().count { it.contains("type=articles") }
        val refresh = app.find("srl_news") as SmartRefreshLayout
        // autoRefresh returns true when a refresh starts.
        assertTrue(refresh.autoRefresh())
        assertTrue(app.waitFor {
            // idleFor moves the paused main looper's clock 100 ms each round, so the refresh
            // animation's delayed steps run. idle alone would not advance time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            refresh.state == RefreshState.None && server.requests().count { it.contains("type=articles") } > asked
        })
        app.tapText("证件照拍摄小技巧")
        app.on(PhaseHallActivity::class.java)
        // The article's web page loads from the server's root URL.
        assertEquals(server.rootUrl() + "web/article1", app.webView().lastLoadedUrl)
    }

    @Test
    fun loginChecksInputBeforeAskingServer() {
        val app = userPage().tap("tv_user_login")
        app.on(LoginActivity::class.java)
        // Counted before typing, so any phone-login request sent by the checks below would show.
        val sent = server.requests().count { it.contains("OAuth2/phone") }
        // A 10-digit number is refused before the code request.
        app.type("et_phone", "1380013800").tap("tv_get_code")
        assertTrue(app.toasted("请输入正确的手机号"))
        // A valid number with an empty code is refused before login.
        app.type("et_phone", "13800138002").tap("tv_login")
        assertTrue(app.toasted("请输入验证码"))
        // Neither refused step sent a phone-login request.
        assertEquals(sent, server.requests().count { it.contains("OAuth2/phone") })
    }

    @Test
    fun failedLogoutOrCancelTellsUserAndStays() {
        val app = userPage().smsLogin("13800138003")
        app.on(HomeActivity::class.java)
        app.tap("ll_user_setting").on(SettingActivity::class.java)
        // failNext makes the next request matching the path fail with HTTP 500, here with no
        // message.
        server.failNext("api/V2/user_key", 500, null)
        app.tap("tv_login_off").tapText("退出登录")
        assertTrue(app.toasted("退出失败！请确保网络后重试~~"))
        // The server's message is not shown: the app shows its own cancellation failure toast.
        server.failNext("user/cancellation", 500, "服务器错误")
        app.tap("tv_logout").tapText("继续注销")
        assertTrue(app.toasted("注销失败，请重试"))
        // Both failures leave the user on the settings screen.
        assertTrue(app.activity is SettingActivity)
    }
}
