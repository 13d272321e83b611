/*
 * Turns the navigation calls of NavigatorContract.NavigatorView into activity launches from the
 * held context. One call opens LocalPicActivity directly. The other builds an order-page address
 * with query parameters and hands it to ComposingWebPageActivity. The two lifecycle callbacks have
 * empty bodies.
 */
package com.cymezo.idPhotoVerify.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.PreferenceCache

class ActivityNavigator(val context: Context): NavigatorContract.NavigatorView {
    override fun onStartLoading() {

    }

    override fun onFinish() {

    }

    override fun openLocalPic() {
        context.startActivity(Intent(context, LocalPicActivity::class.java))
    }

    override fun openOrderPage() {
        // Each appendQueryParameter call adds to this same builder in call order, so the final
        // string carries route_to, then token, then payment.
        var uriBuilder = Uri.parse("https://order-site.example/ipd/").buildUpon()
        uriBuilder.appendQueryParameter("route_to", "order")
        // Built as "Bearer <printPlatformId>:<userKey>". appendQueryParameter percent-encodes
        // the space and colon.
        val token = "Bearer ${PreferenceCache().printPlatformId}:${AppConfig.userKey}"
        uriBuilder.appendQueryParameter("token",  token)
        // The payment methods go out as one comma-joined value, not as repeated parameters.
        uriBuilder.appendQueryParameter("payment", "wechat,alipay")

        val intent = Intent(context, ComposingWebPageActivity::class.java)
        // The receiving activity can only read these values back under these same key strings.
        intent.putExtra("url", uriBuilder.toString())
        intent.putExtra("UserAgent", "app/photoApp")
        context.startActivity(intent)
    }
}
