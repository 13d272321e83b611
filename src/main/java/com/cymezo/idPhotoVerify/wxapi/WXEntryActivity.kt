package com.cymezo.idPhotoVerify.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cymezo.idPhotoVerify.IDApplication
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信登录/分享结果: a login answer goes on as the local broadcast "1" with String "code" and
 * int "errCode" (0 = signed in); share answers only close this page.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        if (IDApplication.wxApi?.handleIntent(intent, this) != true) finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                Intent(1.toString()).putExtra("code", resp.code).putExtra("errCode", resp.errCode)
            )
        }
        finish()
    }
}
