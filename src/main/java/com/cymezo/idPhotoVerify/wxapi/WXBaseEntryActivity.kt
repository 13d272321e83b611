package com.cymezo.idPhotoVerify.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cymezo.idPhotoVerify.IDApplication
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * The pages WeChat opens with an answer: each hands its intent to the app's WeChat API, which
 * calls onResp; a page it can't handle closes.
 */
abstract class WXBaseEntryActivity : Activity(), IWXAPIEventHandler {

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
}
