/*
 * Shares one fixed web page link. If the WeChat app is installed, it sends a webpage message
 * through IDApplication.wxApi with a title, a description and a logo thumbnail. Otherwise it opens
 * the system share chooser, with the same link as the EXTRA_TEXT of an ACTION_SEND intent.
 */
package com.cymezo.idPhotoVerify.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

object WeChatShare {

    fun share(context: Context, scene: Int) {
        if (IDApplication.wxApi.isWXAppInstalled()) {

            val webpage = WXWebpageObject()
            webpage.webpageUrl = "http://www.photo-share.example/share-page/"

            val msg = WXMediaMessage(webpage)
            msg.title = "一寸证件照制作"
            msg.description = "提供海量证件照拍摄尺寸，专业制作证件照的智能美颜拍照软件！"

            // The logo is scaled to 100x100 pixels for the thumbnail, and the full-size bitmap is
            // recycled once scaled.
            val bmp = BitmapFactory.decodeResource(context.resources, R.mipmap.logo)
            val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
            bmp.recycle()

            msg.thumbData = BitmapCompressor.compress(thumbBmp, 1, 100)

            val req = SendMessageToWX.Req()
            req.transaction = "webpage"
            req.message = msg
            // The caller's scene value chooses where the message goes and is passed on unchecked.
            req.scene = scene
            IDApplication.wxApi.sendReq(req)

        } else {

            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, "http://www.photo-share.example/share-page/")
            intent.type = "text/html"
            context.startActivity(Intent.createChooser(intent, "分享应用"))
        }
    }
}
