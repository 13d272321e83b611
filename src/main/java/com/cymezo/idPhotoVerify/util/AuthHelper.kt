/*
 * Runs a one-tap phone-number login page through the gateway auth SDK's PhoneNumberAuthHelper,
 * adding WeChat/QQ buttons and an SMS-code link to that page. aliPhoneNumberAuth builds the UI
 * config, creates the helper with a token listener, registers the two custom views and starts an
 * environment check. The listener asks for a token on code 600024 and hands a non-empty token to
 * the caller's action on 600000. The singleton's fields hold state shared across these steps: the
 * helper, a main-thread coroutine scope, and an agreement flag that the UI click listener sets and
 * the WeChat/QQ listeners read. recycle cancels the scope and closes the page after each path that
 * leaves it.
 */
package com.cymezo.idPhotoVerify.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.main.LoginActivity
import com.mobile.auth.gatewayauth.ActivityResultListener
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.AuthUIControlClickListener
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

object AuthHelper {

    private const val TAG = "AuthHelper"
    /**
     * Replaced on each aliPhoneNumberAuth call and read by every listener and by recycle, so
     * callbacks act on the most recently created helper.
     */
    var authHelper: PhoneNumberAuthHelper? = null
    /**
     * Created on the main dispatcher per auth call; recycle cancels and nulls it, after which
     * coroutineScope?.launch does nothing until the next auth call.
     */
    private var coroutineScope: CoroutineScope? = null
    const val REQUEST_LOGIN_CODE = 222
    /**
     * Set to 0 or 1 by the WeChat and QQ listeners just before their actions run.
     */
    private var loginType: Int = 0 // 0-微信 1-qq
    /**
     * Supplied by the caller; if null, a WeChat click still closes the auth page.
     */
    var wechatAction: (() -> Unit)? = null
    var qqAction: (() -> Unit)? = null
    /**
     * Reset to false at the start of each auth call and changed only by code 700003 clicks; it
     * gates both third-party login buttons.
     */
    private var agreementChecked = false


    /**
     * 更多登陆方式
     */
    private fun createOtherLoginTypeView(activity: Activity): View {
        // Inflated without a parent, so its layout params are built and set by hand below.
        val moreLoginView = View.inflate(activity, R.layout.layout_more_login, null)

        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Pins the row to the bottom of the SDK's body root view.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)


        moreLoginView.layoutParams = layoutParams

        // Uses a null-safe lookup, so a layout without this id simply gets no listener.
        moreLoginView.findViewById<View>(R.id.iv_wechat)?.setOnClickListener(WechatLoginClickListener)

        moreLoginView.findViewById<View>(R.id.iv_qq)?.setOnClickListener(QqLoginClickListener)


        return moreLoginView
    }

    private object WechatLoginClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Installation is checked before the agreement, so a user without WeChat sees the
            // install message even if they have not agreed yet.
            if (IDApplication.wxApi.isWXAppInstalled) {
                if (agreementChecked) {
                    loginType = 0
                    wechatAction?.invoke()
                    // The action runs while the page is still open; the page is closed only after
                    // the action returns.
                    recycle(authHelper)
                } else {
                    AppLogger.instance.showText("请先阅读并同意协议")
                }
            } else {
                AppLogger.instance.showText("请先安装微信")
            }
        }
    }
    private object QqLoginClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            if (agreementChecked) {
                loginType = 1
                qqAction?.invoke()
                recycle(authHelper)
            } else {
                AppLogger.instance.showText("请先阅读并同意协议")
            }
        }
    }

    private class ChangePhoneClickListener(private val activity: BaseActivity) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            // Closes the auth page and cancels the scope before opening the SMS login screen.
            recycle(authHelper)
            startLoginActivity(activity)
        }
    }

    private fun createChangePhoneView(activity: BaseActivity): View {
        val btn = TextView(activity)
        btn.text = "短信验证码登录"
        btn.typeface = Typeface.DEFAULT_BOLD
        btn.setTextColor(Color.parseColor("#394BE5"))
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // The 290 dp top margin is converted to pixels with dpToPx and places the link below the
        // number field and login button.
        val height = dpToPx(290f).toInt()
        val lp =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        lp.topMargin = height
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        btn.layoutParams = lp
        btn.setOnClickListener(ChangePhoneClickListener(activity))
        return btn
    }



    /**
     * 启动登陆页
     */
    private fun startLoginActivity(activity: BaseActivity) {
        Log.d("MineFragment", "跳转登陆页面")
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra("from", "main")
        // Started as a normal activity with no result request.
        activity.startActivity(intent)
    }


    /**
     * 资源回收
     * @param authHelper PhoneNumberAuthHelper
     */
    private fun recycle(authHelper: PhoneNumberAuthHelper?) {
        // Cancelling first stops a token action still running in the scope. Nulling it makes later
        // launches no-ops.
        coroutineScope?.cancel()
        coroutineScope = null
        // A null helper skips closing the page, but the scope is still cleared.
        authHelper?.quitLoginPage()
    }


    /**
     * The requestCode only filters activity results. action gets the token on the main dispatcher,
     * and if it throws, the SMS login screen opens without recycling.
     */
    @SuppressLint("RtlHardcoded")
    fun aliPhoneNumberAuth(
        activity: BaseActivity,requestCode: Int = REQUEST_LOGIN_CODE,
        action: (token:String) -> Unit
    ) {
        /** 授权回调结果处理 */
        class ActivityResultHandler(private val expectedCode: Int) : ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                Log.d(TAG, "aliPhoneNumberAuth: $requestCode $resultCode")
                // Example: with the default code, a result of 222 with RESULT_OK closes the page,
                // while any other code or a cancelled result leaves it open.
                if (requestCode == expectedCode && resultCode == Activity.RESULT_OK) {
                    recycle(authHelper)
                }
            }
        }

        val primaryDarkColor = activity.getCompatColor(R.color.colorPrimaryDark)

        val authUIConfig = AuthUIConfig.Builder()
            .setPageBackgroundPath("login_bg")
            .setScreenOrientation(
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    ActivityInfo.SCREEN_ORIENTATION_BEHIND
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }
            )
            .setLogoImgPath("ic_login_top")
            .setLogoOffsetY(90)
            .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            .setNavHidden(false)
            .setSloganHidden(true)
            .setStatusBarHidden(true)
            .setStatusBarColor(activity.getCompatColor(R.color.white))
            .setLightColor(true)
            // web页面导航栏
            .setWebViewStatusBarColor(primaryDarkColor)
            .setWebNavColor(primaryDarkColor)
            .setWebNavTextSizeDp(17)
            .setWebNavTextColor(Color.WHITE)
            .setNavColor(activity.getCompatColor(R.color.transparent))
            .setNavText("")
            .setNavReturnImgDrawable(activity.getCompatDrawable(R.mipmap.new_close))
            .setNavReturnImgWidth(24)
            .setNavReturnImgHeight(24)


            .setNumberColor(Color.parseColor("#ff334761"))
            .setNumberSizeDp(24)
            .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
            .setNumFieldOffsetY(180)
            .setLogBtnText("本机号码一键登录")
            .setLogBtnTextSizeDp(14)

            .setLogBtnTextColor(Color.parseColor("#ff334761"))
            .setLogBtnHeight(44)
            .setLogBtnWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setLogBtnOffsetY(225)


            .setSloganHidden(true)
            .setSwitchAccHidden(true)
            .setAppPrivacyOne(
                "《隐私协议》",
                "https://docs.example/agreement.html?mark=privacy"
            )
            .setAppPrivacyTwo(
                "《用户协议》",
                "https://docs.example/agreement.html?mark=user"
            )
            .setPrivacyConectTexts(arrayOf("、 ", "及"))
            .setAppPrivacyColor(
                Color.parseColor("#6F7884"),
                Color.parseColor("#5D9AF8")
            )
            .setPrivacyTextSize(12)
            .setUncheckedImgDrawable(activity.getCompatDrawable(R.mipmap.checkbox2))
            .setCheckedImgDrawable(activity.getCompatDrawable(R.mipmap.checkbox1))
            .setPrivacyOffsetX(0)
            .setPrivacyOffsetY(323)
            .setPrivacyState(false)
            .setProtocolLayoutGravity(Gravity.LEFT)
            .setPrivacyMargin(32)
            .setVendorPrivacyPrefix("《")
            .setVendorPrivacySuffix("》")
            .setProtocolGravity(Gravity.LEFT)
            .create()
        // The dialog stays up through the 600024 branch and is dismissed on every other success
        // code and on every failure.
        LoadingDialog.instance.showWithTip(activity,"正在授权...")
        // Clears any agreement state left from an earlier page before the new page appears.
        agreementChecked = false
        coroutineScope = CoroutineScope(Dispatchers.Main)
        val tokenListener = object : TokenResultListener {
            override fun onTokenSuccess(ret: String?) {
                Log.d(TAG, "onTokenSuccess: $ret")
                ret?.let {
                    // The code field of the JSON result chooses the branch; a null ret does
                    // nothing.
                    val json = JSONObject(it)
                    when (json.optString("code")) {
                        "600000" -> { // 获取登录token成功
                            LoadingDialog.instance.dismiss()
                            json.optString("token").let { token ->
                                if (token.isNotEmpty()) {
                                    coroutineScope?.launch {
                                        try {
                                            action(token)
                                            // Recycling happens only after action returns
                                            // normally, so the scope is cancelled after the
                                            // caller's work.
                                            recycle(authHelper)
                                        } catch (e: Exception) {
                                            startLoginActivity(activity)
                                        }

                                    }
                                }
                            }
                        }
                        "600001" -> { // 唤起授权页成功
                            LoadingDialog.instance.dismiss()
                        }
                        "600024" -> {
                            // Code 600024 means the environment check passed. This requests the
                            // token with a 5000 ms timeout, and its results return to this same
                            // listener as 600001 and then 600000.
                            authHelper?.getLoginToken(activity, 5000)
                        }
                        else -> {

                            LoadingDialog.instance.dismiss()
                        }

                    }
                }
            }

            override fun onTokenFailed(ret: String?) {
                Log.d(TAG, "onTokenFailed: $ret")
                // Dismissed before parsing, so the dialog closes even when ret is null.
                LoadingDialog.instance.dismiss()
                ret?.let {
                    // Both close the auth page without cancelling the scope; any failure other than
                    // a user cancel (700000) falls back to the SMS login screen.
                    when (JSONObject(it).optString("code")) {
                        "700000" -> { // 用户取消登录
                            authHelper?.quitLoginPage()
                        }
                        else -> {
                            authHelper?.quitLoginPage()
                            startLoginActivity(activity)
                        }
                    }
                }
            }
        }

        // The removals clear views and XML configs registered on the helper by earlier calls, so
        // repeated calls do not stack duplicate views.
        authHelper = PhoneNumberAuthHelper.getInstance(activity, tokenListener)
        authHelper?.removeAuthRegisterXmlConfig()
        authHelper?.removeAuthRegisterViewConfig()

        // Both views are attached to the body root. The other_login row sits at the bottom, and
        // the SMS link is placed by its top margin.
        authHelper?.addAuthRegistViewConfig(
            "other_login",
            AuthRegisterViewConfig.Builder()
                .setView(createOtherLoginTypeView(activity))
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .build()
        )
        authHelper?.addAuthRegistViewConfig(
            "other_phone",
            AuthRegisterViewConfig.Builder()
                .setView(createChangePhoneView(activity))
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .build()
        )


        authHelper?.setAuthUIConfig(authUIConfig)

        // Defaults to REQUEST_LOGIN_CODE (222) when no requestCode is passed.
        authHelper?.setActivityResultListener(ActivityResultHandler(requestCode))

        authHelper?.setUIClickListener(AuthUiClickListener)

        // The SDK key comes from a string resource and is set after all UI setup, just before the
        // environment check starts.
        authHelper?.setAuthSDKInfo(activity.getString(R.string.ali_auth_info));
        // Starts the flow; results arrive in tokenListener, where code 600024 leads to the token
        // request.
        authHelper?.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN)

    }

    private object AuthUiClickListener : AuthUIControlClickListener {


        /**
         * Only code 700003 is handled. Its payload, for example {"isChecked":true}, sets
         * agreementChecked to true, which enables the WeChat and QQ buttons. A payload that fails
         * to parse leaves the flag unchanged.
         */
        override fun onClick(code: String?, context: Context?, jsonObj: String?) {
            when (code) {
                "700003" -> {// 勾选协议回调
                    try {
                        val json = JSONObject(jsonObj)
                        agreementChecked = json.getBoolean("isChecked")
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}
