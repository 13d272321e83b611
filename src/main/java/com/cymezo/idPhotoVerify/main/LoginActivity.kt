/*
 * Signs the user in either with a token from the intent or with a phone number and SMS code, all
 * through LoginViewModel and its LiveData. Sending a code ends in smsSuccess, which starts a
 * 60-second countdown on the button. Either login ends in loginResultBean, whose success stores
 * the user key and asks for user info. userInfoLogin then fills the shared UserInfoBean, returns
 * RESULT_OK and closes the page. The loading dialog stays up from the login request until user
 * info answers.
 */
package com.cymezo.idPhotoVerify.main

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.AppManager
import com.cymezo.baselibrary.utils.ButtonCountDownTimer
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.respository.LoginRepository
import com.cymezo.idPhotoVerify.util.PreferenceCache
import com.cymezo.idPhotoVerify.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.activity_login.*
import org.koin.java.KoinJavaComponent

/**
 * 短信验证码登录; extra "from" names the page that opened it ("main": the home page's user tab)
 */
class LoginActivity : BaseActivity() {
    private val pageName = "登录页"
    private val mModel by lazy {
        ViewModelProvider(this, LoginViewModel.LoginVMFactory(LoginRepository.getInstance()))
            .get(LoginViewModel::class.java)
    }
    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)
    /**
     * 60000 ms, shown on tv_get_code by ButtonCountDownTimer; lazy, so it is built at first use in
     * initUI.
     */
    private val countDownTimer by lazy { ButtonCountDownTimer(60000, tv_get_code) }
    private var from: String? = null
    private var loginSuccess = false

    override fun getView() = R.layout.activity_login

    override fun initUI() {
        from = intent.getStringExtra("from")
        countDownTimer.setTimeFinishListener(object : ButtonCountDownTimer.TimeFinishListener {
            override fun onTimeFinish() {
                // Puts the button's original prompt back once the countdown ends.
                tv_get_code.text = "获取验证码"
            }
        })
        // 一键登录拿到的 token 直接登录
        intent.getStringExtra("token")?.let {
            LoadingDialog.showWithTip(this, "正在登录")
            mModel.loginOneClick(it)
        }
    }

    override fun initEvent() {
        tv_get_code.setOnNoMultiClick {
            onClick {
                AnalyticsHelper.trackEvent(pageName, "获取验证码")
                val phone = et_phone.text.toString().trim()
                // isPhone needs the whole text to be 1 followed by ten digits: "13812345678"
                // passes, while a ten-digit or "+86" number fails.
                if (!isPhone(phone)) {
                    LogHelper.error("请输入正确的手机号")
                    return@onClick
                }
                LoadingDialog.showWithTip(this@LoginActivity, "正在发送验证码")
                mModel.loginSms(phone)
            }
        }
        tv_login.setOnNoMultiClick {
            onClick {
                AnalyticsHelper.trackEvent(pageName, "登录")
                val phone = et_phone.text.toString().trim()
                val code = et_code.text.toString().trim()
                if (!isPhone(phone)) {
                    LogHelper.error("请输入正确的手机号")
                    return@onClick
                }
                if (code.isEmpty()) {
                    LogHelper.error("请输入验证码")
                    return@onClick
                }
                LoadingDialog.showWithTip(this@LoginActivity, "正在登录")
                mModel.loginPhone(phone, code)
            }
        }

        mModel.smsSuccess.observe(this, Observer {
            LoadingDialog.dismiss()
            if (it.code == 200) {
                LogHelper.info("验证码已发送")
                countDownTimer.start()
            } else {
                LogHelper.error(it.error ?: "验证码发送失败，请重试")
            }
        })

        mModel.loginResultBean.observe(this, Observer {
            // With an empty or missing user_key the stored keys are left as they were, but user
            // info is still requested.
            if (it.code == 200) {
                // 登录后的用户编码随后续请求发出
                if (!it.user_key.isNullOrEmpty()) {
                    AppConfig.userKey = it.user_key
                    // A missing user_id is stored as an empty string.
                    AppConfig.accountId = it.user_id ?: ""
                    PreferenceCache().userId = it.user_key
                    PreferenceCache().userIdKey = it.user_id ?: ""
                    HttpProvider.instance.setUserKey(it.user_key)
                }
                mModel.getUserInfoLogin()
            } else {
                // Dismissed only on failure; on success the dialog stays up through the user-info
                // request.
                LoadingDialog.dismiss()
                LogHelper.error(it.error ?: "登录失败，请重试")
            }
        })

        mModel.userInfoLogin.observe(this, Observer {
            LoadingDialog.dismiss()
            if (it.code == 200) {
                userInfoBean.result = it.result
                // Read in onDestroy to decide whether the home page is refreshed.
                loginSuccess = true
                LogHelper.info("登录成功")
                // RESULT_OK lets a page that started this one for a result know that the login
                // finished.
                setResult(RESULT_OK)
                finish()
            } else {
                LogHelper.error(it.error ?: "获取用户信息失败，请重试")
            }
        })
    }

    private fun isPhone(phone: String) = phone.matches(Regex("1\\d{10}"))

    override fun onDestroy() {
        // The countdown is cancelled before the page goes, so it stops touching the button.
        countDownTimer.cancel()
        super.onDestroy()
        // 从首页进入时, 登录后回到个人中心
        if (loginSuccess && "main" == from) {
            (AppManager.instance.currentActivity() as? HomeActivity)?.restart()
        }
    }
}
