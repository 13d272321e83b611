/*
 * Settings screen that shows the photo-save switch, version and account state, and runs version
 * checks, logout and account cancellation. Click handlers set up in initEvent call MainViewModel
 * methods, and the observers attached in initModel turn each reply into a dialog,
 * stored-credential changes or a restart at WelcomeActivity. The switch state lives in
 * AppConfig.autoCrop and is written to PreferenceCache on every change. The Koin-injected user and
 * coupon beans are edited in place on logout, so other holders of the same instances see the
 * cleared state.
 */
package com.cymezo.idPhotoVerify.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CouponBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.AppManager
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.baselibrary.utils.MmkvStore
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.ViewModelFactories
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AppLogger
import com.cymezo.idPhotoVerify.util.AppMarketHelper
import com.cymezo.idPhotoVerify.util.DialogHelper
import com.cymezo.idPhotoVerify.util.NoMultiClickListener
import com.cymezo.idPhotoVerify.util.PreferenceCache
import com.cymezo.idPhotoVerify.util.WebPageLauncher
import com.cymezo.idPhotoVerify.view.dialog.CustomDialog
import com.cymezo.idPhotoVerify.view.dialog.DeleteTipDialog
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel

import kotlinx.android.synthetic.main.activity_setting.*

import org.koin.java.KoinJavaComponent

import java.util.Locale

class SettingActivity : BaseActivity() {
    /**
     * Passed as the first argument of every trackEvent call on this screen, except the
     * cancellation dialog events.
     */
    private val pageName = "设置页"
    /**
     * Built lazily through the shared factory, so the first use of mModel decides when the
     * ViewModel is created.
     */
    private val mModel: MainViewModel by lazy { ViewModelProvider(this, ViewModelFactories.instance.mainViewModelFactory)[MainViewModel::class.java] }
    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)
    private val couponBean: CouponBean by KoinJavaComponent.inject(CouponBean::class.java)

    /**
     * Writes the current AppConfig.autoCrop into PreferenceCache.savePhoto, so it must run after
     * autoCrop has been updated.
     */
    private object SavePhotoSettingTask : Runnable {
        override fun run() {
            PreferenceCache().savePhoto = AppConfig.autoCrop
        }
    }

    /**
     * Only the not-found case reports anything to the user; success and error are ignored.
     */
    private class AppMarketCallback : AppMarketHelper.AppMarketListener {
        override fun onSuccess() {
        }

        override fun onNotFound() {
            AppLogger.instance.showText("未找到应用市场")
        }

        override fun onError() {
        }
    }

    /**
     * The lazy delegate simply returns the singleton task object.
     */
    private val savePhotoSetting: Runnable by lazy { SavePhotoSettingTask }

    override fun getView(): Int {
        return R.layout.activity_setting
    }

    override fun initUI() {
        // The switch starts from the in-memory AppConfig value rather than reading PreferenceCache
        // again.
        sw_photo_save.isChecked = AppConfig.autoCrop

        tv_version.text = "3.6.91"

        // The logout button stays visible only when a user result exists and whether_bind_account
        // is true; a missing result or an unbound account hides it.
        if (userInfoBean.result != null) {
            if (!userInfoBean.result!!.whether_bind_account) {//未绑定账号时隐藏退出登录按钮
                tv_login_off.visibility = View.GONE
            }
        } else {
            tv_login_off.visibility = View.GONE
        }

        // Observers are registered here, so replies from checkUpdate, logout and cancelAccount are
        // handled only after initUI has run.
        initModel()
    }

    override fun initEvent() {
        ll_check.setOnNoMultiClick(action = {
            onClick {
                AnalyticsHelper.instance.trackEvent(pageName, "检测新版本")
                checkVersion()
            }
        })

        ll_agreement.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                AnalyticsHelper.instance.trackEvent(pageName, "隐私政策")
                WebPageLauncher.instance.open(
                        url = "https://operating.applet.example/agreement.html?mark=1e365956b45a7a8f2a69fb28b&key=%E4%B8%80%E5%AF%B8%E8%AF%81%E4%BB%B6%E7%85%A7%E5%88%B6%E4%BD%9C-%E4%B9%90%E9%AA%90%E7%A7%91%E6%8A%80",
                        context = this@SettingActivity,
                        show = true,
                        nextTitle = "撤回"
                )
            }
        })

        ll_user.setOnNoMultiClick(action = {
            onClick {
                AnalyticsHelper.instance.trackEvent(pageName, "用户协议")
                WebPageLauncher.instance.open(
                        url = "https://operating.applet.example/agreement.html?mark=0cde1b3ac48369c1cec36ecc6&key=%E4%B8%80%E5%AF%B8%E8%AF%81%E4%BB%B6%E7%85%A7%E5%88%B6%E4%BD%9C-%E7%BB%B4%E7%BA%B3%E5%9B%BE",
                        context = this@SettingActivity)
            }
        })

        // Sets autoCrop first and then runs the save task, so the stored value matches the new
        // switch state.
        sw_photo_save.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                AnalyticsHelper.instance.trackEvent(pageName, "保存拍摄原图打开")
            } else {
                AnalyticsHelper.instance.trackEvent(pageName, "保存拍摄原图关闭")
            }
            AppConfig.autoCrop = isChecked
            savePhotoSetting.run()
        }

        tv_login_off.setOnNoMultiClick(action = {
            onClick {
                AnalyticsHelper.instance.trackEvent(pageName, "退出登录")
                logoutDialog()
            }
        })

        // Unlike ll_check, this path shows a loading dialog first; the versionResult observer
        // dismisses it on any reply.
        tv_version.setOnNoMultiClick(action = {
            onClick {
                LoadingDialog.instance.showWithTip(this@SettingActivity, "正在检测版本...")
                checkVersion()
            }
        })

        ll_id_copy.setOnClickListener {
            AnalyticsHelper.instance.trackEvent(pageName, "复制我的用户ID")
            // Copies the in-memory account id under the label "ID", which copy later reads back
            // for its message.
            copy("ID", AppConfig.accountId)
        }

        tv_logout.setOnNoMultiClick(action = {
            onClick {
                AnalyticsHelper.instance.trackEvent(pageName, "注销账户")
                cancelDialog()
            }
        })

        ll_person.setOnClickListener {
            WebPageLauncher.instance.open(
                    url = "https://operating.applet.example/personal/?type=yjy&User-Key=${AppConfig.userKey}&App-Key=YOUR_APP_KEY"
                    , context = this, show = true
            )
        }

        ll_other.setOnClickListener {
            WebPageLauncher.instance.open(
                    url = "https://operating.applet.example/agreement.html?mark=ea839b2ed4c1898aaa8ab63c2"
                    , context = this)
        }
    }

    private fun cancelDialog() {
        // The listener is set again on every call because logoutTipDialog is one lazily created
        // instance reused across clicks.
        logoutTipDialog.setClickListener(object : DeleteTipDialog.CustomDialogListener {
            override fun commit() {
                AnalyticsHelper.instance.trackEvent("确定注销账户弹窗", "继续注销")
                LoadingDialog.instance.showWithTip(this@SettingActivity, "正在注销账户")
                mModel.cancelAccount()
            }

            override fun cancel() {
                AnalyticsHelper.instance.trackEvent("确定注销账户弹窗", "取消")
            }
        })

        // Skips show while the fragment is already added, since showing an added DialogFragment
        // again is not allowed.
        if (logoutTipDialog.isAdded) return
        logoutTipDialog.show(supportFragmentManager, "logoutTipDialog")
    }

    private fun initModel() {
        // Non-200 codes only dismiss the loading dialog and show nothing. With code 200, an
        // android_version of 3600100 is greater, so the update prompt opens; 3600091 gives the
        // up-to-date dialog. A null android_version throws because of the non-null assertion.
        mModel.versionResult.observe(this, Observer { bean ->
            LoadingDialog.instance.dismiss()
            if (200 == bean.code) {
                // 3600091 为当前安装的版本号
                if (bean.android_version!! > 3600091) {
                    upVersionYes()
                } else
                    upVersionNO()
            }
        })

        mModel.userIdResult.observe(this, Observer { bean ->
            LoadingDialog.instance.dismiss()

            // A null bean or any code other than 200 counts as failure and only logs an error,
            // leaving stored credentials unchanged.
            val success = bean != null && bean.code == 200

            if (success) {
                AppLogger.instance.debug("退出中userKey====${bean.user_key}")
                AppLogger.instance.debug("退出中userID====${bean.user_id}")
                // AppConfig.userKey has to be set before setUserKey reads it back.
                AppConfig.userKey = bean.user_key!!
                // The returned user_key and user_id replace both the AppConfig values and the
                // PreferenceCache copies, so later launches use the new pair.
                AppConfig.accountId = bean.user_id!!
                PreferenceCache().userId = bean.user_key!!
                PreferenceCache().userIdKey = bean.user_id!!
                HttpProvider.instance.setUserKey(AppConfig.userKey)
                AppConfig.shareText = ""
                PreferenceCache().login = AppConfig.shareText
                // Clears cached user and coupon data before refreshUser, so the refreshed state
                // starts from empty.
                mModel.clearUserInfo()
                couponBean.result = null
                mModel.refreshUser()
                tv_login_off.visibility = View.GONE
                // Clearing the bind flag keeps the bean consistent with the initUI rule, so the
                // logout button stays hidden if the screen is rebuilt.
                if (userInfoBean.result != null) {
                    userInfoBean.result!!.whether_bind_account = false
                }
            } else {
                LogHelper.instance.error("退出失败！请确保网络后重试~~")
            }
        })

        // Every reply dismisses the loading dialog; only code 200 wipes local data.
        mModel.cancelAccountResult.observe(this, Observer {
            if (it.code == 200) {
                LoadingDialog.instance.dismiss()
                Log.d("123456", "注销账户===")
                LogHelper.instance.info("注销账号成功")

                // Clears MMKV storage and then blanks the in-memory keys and the HTTP account, so
                // no old credential survives anywhere in the app.
                MmkvStore.instance.clear()

                AppConfig.userKey = ""
                AppConfig.accountId = ""
                HttpProvider.instance.setAccount("")

                // finishAll runs before WelcomeActivity is started, so the new activity is not
                // closed along with the old stack.
                AppManager.instance.finishAll()
                val intent = Intent(this, WelcomeActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                LoadingDialog.instance.dismiss()
                LogHelper.instance.error("注销失败，请重试")
            }
        })
    }

    /**
     * Public entry that opens the device's app market with a callback that tells the user when no
     * market app is found.
     */
    fun upVersion() {
        AppMarketHelper.instance.openAppMarket(this, AppMarketCallback())
    }

    private var deleteTipDialog: DeleteTipDialog? = null
    private fun logoutDialog() {
        // Creates a fresh dialog on each call, replacing the previous reference held in
        // deleteTipDialog.
        deleteTipDialog = DeleteTipDialog.newInstance(8)

        deleteTipDialog?.setClickListener(object : DeleteTipDialog.CustomDialogListener {
            override fun commit() {
                //退出登录直接把账号置空
                HttpProvider.instance.setAccount("")
                LoadingDialog.instance.showWithTip(this@SettingActivity, "正在退出登录")
                // The result arrives through the userIdResult observer set up in initModel.
                mModel.logout()
            }

            override fun cancel() {
            }

        })

        if (deleteTipDialog?.isAdded == true) return
        deleteTipDialog?.show(supportFragmentManager, "deleteDialog")
    }

    /**
     * Created on first access and then reused by every cancelDialog call.
     */
    private val logoutTipDialog: DeleteTipDialog by lazy {
        DeleteTipDialog.newInstance(12)
    }

    private fun upVersionYes() {
        // The View.VISIBLE argument shows the dialog's second button, which allows a cancel choice
        // in this dialog.
        val customDialog = CustomDialog.newInstance("版本更新", "确定要更新吗~~", View.VISIBLE, Gravity.CENTER_HORIZONTAL)
        customDialog.setClickListener(object : CustomDialog.CustomDialogListener {
            override fun commit() {
                upVersion()
            }

            override fun cancel() {
                AppLogger.instance.showText("您取消了更新~~~")
            }
        })
        DialogHelper.instance.show(supportFragmentManager, customDialog, "show_window")
    }

    private fun upVersionNO() {
        // Passes View.GONE, unlike upVersionYes, and sets no listener, so the dialog only informs
        // the user.
        val customDialog = CustomDialog.newInstance("版本更新", "当前是最新版本了~~", View.GONE, Gravity.CENTER_HORIZONTAL)
        DialogHelper.instance.show(supportFragmentManager, customDialog, "show_window")
    }

    private fun checkVersion() {
        // Has no return value; the result is delivered to the versionResult observer.
        mModel.checkUpdate()
    }

    private fun copy(label: String, content: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, content))
        // The label is read back from the primary clip, so the message shows whatever label was
        // stored, here "ID" from the copy-id handler.
        LogHelper.instance.info(String.format(Locale.getDefault(), "%s复制成功", clipboard.primaryClip!!.description.label))
    }
}
