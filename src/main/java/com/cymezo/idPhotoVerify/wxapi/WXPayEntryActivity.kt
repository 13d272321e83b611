package com.cymezo.idPhotoVerify.wxapi

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * 微信支付结果: WeChat opens this page with the result, which goes on as the local broadcast
 * "wechat_payment_action" with int "code" (0 paid, -1 failed, -2 cancelled).
 */
class WXPayEntryActivity : WXBaseEntryActivity() {

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("wechat_payment_action").putExtra("code", resp.errCode))
        }
        finish()
    }
}
