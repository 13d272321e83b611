/*
 * Launch screen. On first run it shows a consent dialog that can't be cancelled: declining closes
 * the screen, and agreeing records the launch flag. loadUser then uses the cached user key or
 * fetches one from MainRepository and caches it. It installs the key in AppConfig and HttpProvider
 * before opening HomeActivity and finishing. If the fetch fails, the home page still opens,
 * without a key.
 */
package com.cymezo.idPhotoVerify.main

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.respository.MainRepository
import com.cymezo.idPhotoVerify.util.PreferenceCache
import kotlinx.coroutines.launch

/**
 * 启动页: asks for consent once, makes sure the app has a user key, then opens the home page.
 */
class WelcomeActivity : BaseActivity() {

    override fun getView(): Int = R.layout.activity_welcome

    override fun initEvent() {
        // The flag is set only by agreeing, so the dialog appears on every start until the user
        // agrees once.
        if (PreferenceCache().launch) {
            loadUser()
            return
        }
        MaterialDialog(this).show {
            title(text = "用户协议和隐私政策")
            message(text = "请阅读并同意《用户协议》和《隐私政策》后使用一寸证件照制作")
            cancelable(false)
            positiveButton(text = "同意") {
                PreferenceCache().launch = true
                loadUser()
            }
            negativeButton(text = "不同意") { finish() }
        }
    }

    private fun loadUser() {
        val cache = PreferenceCache()
        // cache.userId holds the server's user_key and cache.userIdKey holds its user_id.
        if (cache.userId.isNotEmpty()) {
            useKey(cache.userId, cache.userIdKey)
            return
        }
        lifecycleScope.launch {
            try {
                val bean = MainRepository.getInstance().getUserId()
                // Needs both code 200 and a non-null user_key; anything else falls through to the
                // error below.
                if (bean.code == 200 && bean.user_key != null) {
                    cache.userId = bean.user_key!!
                    cache.userIdKey = bean.user_id ?: ""
                    useKey(cache.userId, cache.userIdKey)
                    return@launch
                }
            } catch (e: Exception) {
                LogHelper.d("user_key: $e")
            }
            // Reached on a non-200 code, a null key or an exception.
            LogHelper.error("网络异常，请检查网络后重试")
            openHome()
        }
    }

    /**
     * Sets the key in AppConfig and HttpProvider before the home page opens.
     */
    private fun useKey(userKey: String, userId: String) {
        AppConfig.userKey = userKey
        AppConfig.accountId = userId
        HttpProvider.instance.setUserKey(userKey)
        openHome()
    }

    private fun openHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
