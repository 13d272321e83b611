/*
 * Runs the home page's requests as coroutines in HomeActivity's lifecycleScope, so they stop when
 * the activity is destroyed. Each request catches its own exceptions and only logs them. Results
 * go into shared places rather than back to the view: the service number into AppConfig and
 * preferences, user info into the Koin-provided UserInfoBean, and the switches into AppConfig.
 * loadSpecDetail opens the camera page itself.
 */
package com.cymezo.idPhotoVerify.main

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.respository.MainRepository
import com.cymezo.idPhotoVerify.util.PreferenceCache
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * 首页的Presenter: app switches, customer-service number, user info and the one-inch spec of the
 * discount dialog.
 */
class HomePresenter(private val mView: HomeActivity) {

    private val repository = MainRepository.getInstance()

    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)

    fun start() {
        mView.setPresenter(this)
        mView.showHomeDialog()
    }

    fun initData() = mView.lifecycleScope.launch {
        try {
            val number = repository.getNumbers()
            // A failed or empty answer leaves the earlier number in place.
            if (number.code == 200 && !number.result.isNullOrEmpty()) {
                AppConfig.phoneNumber = number.result
                PreferenceCache().setPhoneNumber(number.result)
            }
            // If getNumbers throws, this line is skipped too, since both calls share one try
            // block.
            userInfoBean.result = repository.getUserInfo().result
        } catch (e: Exception) {
            LogHelper.d("home initData: $e")
        }
    }

    fun loadConfig() = mView.lifecycleScope.launch {
        try {
            // A null result ends the coroutine and keeps the previous switch values.
            val switch = repository.getAppSwicth().result ?: return@launch
            AppConfig.shareEnabled = switch.share
            AppConfig.isCacheEnabled = switch.discount
        } catch (e: Exception) {
            LogHelper.d("app_switch: $e")
        }
    }

    /**
     * 优惠弹窗: fetches the one-inch spec, then opens the camera for it.
     */
    fun loadSpecDetail() = mView.lifecycleScope.launch {
        try {
            val spec = repository.getHotBottomSpec().result?.firstOrNull()
            // The loading dialog is dismissed on every path, including the catch below.
            LoadingDialog.dismiss()
            if (spec == null) {
                LogHelper.error("获取规格详情失败，请重试")
                return@launch
            }
            val intent = Intent(mView, NewCameraActivity::class.java)
            intent.putExtra("specInfo", spec)
            intent.putExtra("text", "证件照")
            mView.startActivity(intent)
        } catch (e: Exception) {
            LoadingDialog.dismiss()
            LogHelper.d("hot_specs_oneinch: $e")
        }
    }
}
