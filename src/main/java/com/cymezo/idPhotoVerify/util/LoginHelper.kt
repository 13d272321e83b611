/*
 * Starts login through AuthHelper's phone-number auth and opens LoginActivity with the token it
 * hands back. Before that it stores on AuthHelper a WeChat SendAuth request with user-info scope;
 * this method itself never sends it.
 */
package com.cymezo.idPhotoVerify.util

import android.content.Intent
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.main.LoginActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * 登录入口: 本机号码一键登录, 不可用时由 AuthHelper 转到短信验证码登录
 */
object LoginHelper {

    fun login(requestCode: Int, activity: BaseActivity) {
        AuthHelper.wechatAction = {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "专业证件照"
            IDApplication.wxApi.sendReq(req)
        }
        // requestCode is only passed on; the callback opens LoginActivity with from=main and the
        // received token.
        AuthHelper.aliPhoneNumberAuth(activity, requestCode) { token ->
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("from", "main")
            intent.putExtra("token", token)
            activity.startActivity(intent)
        }
    }
}
