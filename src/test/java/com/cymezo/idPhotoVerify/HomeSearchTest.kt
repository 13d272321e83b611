/*
 * Checks the home tabs, spec search, search history, hot words, the custom-size entry and the
 * routes from results to the camera, all through AppDriver against its server. home() launches and
 * dismisses the launch prompts; search() taps the home background image to open the search screen.
 * specRequests counts logged server requests that contain "/specs/", so a test can tell whether a
 * search reached the server.
 */
package com.cymezo.idPhotoVerify

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.main.HomeActivity
import com.cymezo.idPhotoVerify.main.NewCameraActivity
import com.cymezo.idPhotoVerify.main.SearchActivity
import com.cymezo.idPhotoVerify.main.SpecInfoActivity
import com.cymezo.idPhotoVerify.main.WebPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Home page, spec search and spec details (issue 4). */
class HomeSearchTest : AppTest() {

    private fun home(): AppDriver {
        val app = AppDriver().launch().tapText("同意")
        app.on(HomeActivity::class.java)
        // The prompt is tapped without checking whether it is shown.
        app.tapText("暂不开启")
        return app
    }

    private fun search(): AppDriver = home().tap("iv_home_bg").also { it.on(SearchActivity::class.java) }

    private fun AppDriver.submit(word: String) {
        (find("sv_search") as SearchView).setQuery(word, true)
        idle()
    }

    private fun AppDriver.shown(idName: String) = find(idName).isShown

    /** Waits past the home button's 1 s guard against double taps (it reads the wall clock). */
    private fun AppDriver.pause() = waitFor(1100) { false }

    /**
     * Counts every logged request with "/specs/" in it, whichever screen sent it.
     */
    private fun AppDriver.specRequests() = AppDriver.server.requests().count { it.contains("/specs/") }

    @Test
    fun eachTabShowsItsPage() {
        val app = home()
        assertTrue(app.sees("热门规格"))
        app.tap("tab_service")
        assertTrue(app.sees("在线客服"))
        assertTrue(app.sees("400-800-0000"))
        app.tap("tab_user")
        // The screen's texts serve as the failure message.
        assertTrue(app.texts().toString(), app.sees("我的订单"))
        assertTrue(app.sees("游客"))
        app.tap("tab_home")
        assertTrue(app.sees("热门规格"))
    }

    @Test
    fun keywordTheServerHasListsItsSpecsAndGroups() {
        val app = search()
        app.submit("寸照")
        assertTrue(app.waitFor { app.shown("result_layout") })
        assertTrue(app.sees("小一寸"))
        // One result row must show name, pixel size, millimetre size, file-size range and its tag.
        assertTrue(app.texts().toString(), app.seesAll("一寸", "二寸", "295×413px", "25×35mm", "10～40KB", "常用尺寸"))
        // The history panel is hidden while results show.
        assertFalse(app.shown("cache_root"))
    }

    @Test
    fun unknownKeywordShowsEmptyState() {
        val app = search()
        app.submit("结婚登记照")
        assertTrue(app.waitFor { app.shown("error_root") })
        assertTrue(app.sees("没有找到相关规格"))
        assertFalse(app.shown("result_layout"))
    }

    @Test
    fun blankKeywordIsRefused() {
        val app = search()
        val before = app.specRequests()
        app.submit("   ")
        // Lets 500 ms pass so a request, had one been sent, would be counted.
        app.waitFor(500) { false }
        assertEquals(before, app.specRequests())
        assertFalse(app.shown("result_layout"))
        assertFalse(app.shown("error_root"))
    }

    @Test
    fun historyShowsSearchedWordsAndClears() {
        val app = search()
        app.submit("护照")
        assertTrue(app.waitFor { app.shown("result_layout") })
        // Going back and waiting out the home button's guard lets the next tap reopen search.
        app.back()
        app.pause()
        // the next visit shows the word searched
        app.tap("iv_home_bg").on(SearchActivity::class.java)
        assertTrue(app.waitFor { app.shown("cache_root") })
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("历史搜索", "护照")))
        // tv_custom_commit confirms the clear in the dialog that ll_delete_history opens.
        app.tap("ll_delete_history").tap("tv_custom_commit")
        assertFalse(app.shown("cache_root"))
        app.back()
        app.pause()
        app.tap("iv_home_bg").on(SearchActivity::class.java)
        assertTrue(app.sees("热门搜索"))
        assertFalse(app.shown("cache_root"))
    }

    @Test
    fun groupListSwitchesTheSpecsShown() {
        val app = search()
        app.submit("证")
        // The group tabs arrive with the results, so the second tab's label is awaited.
        assertTrue(app.waitFor { app.texts().contains("签证") })
        // the first group is selected and shows its specs only
        assertTrue(app.seesAll("证件", "身份证", "驾驶证"))
        assertFalse(app.texts().contains("护照"))
        app.tapText("签证")
        assertTrue(app.sees("护照"))
        assertFalse(app.texts().contains("身份证"))
    }

    @Test
    fun historyKeepsNewestFirstWithoutRepeats() {
        val app = search()
        for (word in listOf("护照", "一寸", "护照")) {
            val before = app.specRequests()
            app.submit(word)
            // Each search must have sent a request and closed its loading dialog before the next,
            // so the searches do not overlap.
            assertTrue(app.waitFor { app.specRequests() > before && app.dialogs().isEmpty() })
        }
        // clearing the query brings the history back
        app.tap("search_close_btn")
        assertTrue(app.shown("cache_root"))
        assertFalse(app.shown("result_layout"))
        val tags = app.find("cache_tag_layout") as android.view.ViewGroup
        // The repeated word moves to the front once, not twice: searching A, B, A leaves [A, B].
        assertEquals(listOf("护照", "一寸"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun failedSearchSaysSoAndKeepsTheScreen() {
        val app = search()
        // The next /specs/ request fails with 500 and no body; the second submit below then
        // succeeds.
        AppDriver.server.failNext("/specs/", 500, null)
        app.submit("护照")
        assertTrue(app.waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "服务器异常，请检查网络后重试！" })
        assertTrue(app.dialogs().isEmpty())
        // The hot words stay and no empty state is shown.
        assertTrue(app.shown("hot_word_root"))
        assertFalse(app.shown("error_root"))
        app.submit("护照")
        assertTrue(app.waitFor { app.shown("result_layout") })
    }

    @Test
    fun hotWordSearches() {
        val app = search()
        assertTrue(app.sees("驾驶证"))
        app.tapText("驾驶证")
        assertTrue(app.waitFor { app.shown("result_layout") })
        // Tapping a hot word also writes it into the search box.
        assertEquals("驾驶证", (app.find("search_src_text") as TextView).text.toString())
        assertTrue(app.seesAll("260×378px", "不大于40KB"))
    }

    @Test
    fun searchResultOpensCameraForThatSpec() {
        val app = search()
        app.submit("护照")
        assertTrue(app.waitFor { app.shown("result_layout") })
        app.tap("iv_right")
        val camera = app.on(NewCameraActivity::class.java)
        // The camera gets the chosen spec as a serialized SpecInfo under "specInfo".
        assertEquals("护照", (camera.intent.getSerializableExtra("specInfo") as SpecInfo).photo_params!!.spec_name)
        assertTrue(app.sees("护照"))
    }

    @Test
    fun hotSpecOnHomeOpensCameraForThatSpec() {
        val app = home()
        assertTrue(app.sees("一寸"))
        app.tap("iv_item_right")
        val camera = app.on(NewCameraActivity::class.java)
        assertEquals("一寸", (camera.intent.getSerializableExtra("specInfo") as SpecInfo).photo_params!!.spec_name)
    }

    @Test
    fun serviceButtonOpensOnlineService() {
        val app = search()
        app.tap("tv_service")
        val page = app.on(WebPageActivity::class.java)
        // The url extra must begin with the online service host.
        assertTrue(page.intent.getStringExtra("url")!!.startsWith("https://cschat."))
    }

    @Test
    fun customSpecOpensDetailsThenCamera() {
        val app = search()
        app.tap("tv_go_customize")
        app.type("et_spec_width", "300").type("et_spec_height", "400").tap("tv_spec_ok")
        app.on(SpecInfoActivity::class.java)
        assertEquals("自定义尺寸", (app.find("tv_spec_name") as TextView).text.toString())
        // Width and height typed as 300 and 400 come back as "300 × 400px".
        assertEquals("300 × 400px", (app.find("tv_spec_px") as TextView).text.toString())
        // the server's colours replace the built-in ones
        assertTrue(app.texts().toString(), app.sees("蓝色"))
        app.tap("bt_take_pic")
        val camera = app.on(NewCameraActivity::class.java)
        val params = camera.intent.getSerializableExtra("CustomParams") as CustomParams
        // The custom size reaches the camera as CustomParams, its px_size holding the typed
        // strings.
        assertEquals(listOf("300", "400"), params.px_size)
    }

    @Test
    fun customSpecNeedsBothSizes() {
        val app = search()
        app.tap("tv_go_customize")
        app.type("et_spec_width", "300").tap("tv_spec_ok")
        // With no height entered the dialog refuses and the search screen stays.
        assertTrue(app.activity is SearchActivity)
        assertEquals("请输入正确的宽高", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun discountDialogOpensCameraWithTheOneInchSpec() {
        val app = AppDriver()
        // Storing 1 under "comment" before launch makes the discount dialog appear on home.
        app.app.getSharedPreferences("comment", Context.MODE_PRIVATE).edit().putInt("comment", 1).commit()
        app.launch().tapText("同意")
        app.on(HomeActivity::class.java)
        // Waits until the app's config reports its cache enabled before the prompt is dismissed.
        assertTrue(app.waitFor { AppConfig.isCacheEnabled })
        app.tapText("暂不开启")
        app.tap("bt_dis_photo")
        val camera = app.on(NewCameraActivity::class.java)
        // The discount opens the camera on a spec whose name contains "寸".
        assertTrue((camera.intent.getSerializableExtra("specInfo") as SpecInfo).photo_params!!.spec_name.contains("寸"))
    }
}
