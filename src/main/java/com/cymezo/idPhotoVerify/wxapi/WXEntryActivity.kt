package com.cymezo.idPhotoVerify.wxapi

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * 微信登录/分享结果: a login answer goes on as the local broadcast "1" with String "code" and
 * int "errCode" (0 = signed in); share answers only close this page.
 */
class WXEntryActivity : WXBaseEntryActivity() {

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                Intent(1.toString()).putExtra("code", resp.code).putExtra("errCode", resp.errCode)
            )
        }
        finish()
    }
}
