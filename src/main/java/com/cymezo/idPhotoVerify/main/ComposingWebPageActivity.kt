/*
 * Shows a web page in a WebView with JavaScript and DOM storage turned on, a progress bar, and the
 * page title in the header.
 */
package com.cymezo.idPhotoVerify.main

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.idPhotoVerify.R
import kotlinx.android.synthetic.main.activity_composing_web.*

/**
 * 冲印页: shows the page at extra "url"; extra "UserAgent" is added to the WebView's user agent.
 */
class ComposingWebPageActivity : BaseActivity() {

    override fun getView(): Int = R.layout.activity_composing_web

    @SuppressLint("SetJavaScriptEnabled")
    override fun initUI() {
        wv_composing.settings.javaScriptEnabled = true
        wv_composing.settings.domStorageEnabled = true
        intent.getStringExtra("UserAgent")?.let {
            // The extra is appended after a space to the default user agent rather than replacing
            // it.
            wv_composing.settings.userAgentString = "${wv_composing.settings.userAgentString} $it"
        }
        // A plain WebViewClient keeps link navigation inside this WebView.
        wv_composing.webViewClient = WebViewClient()
        wv_composing.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                pb_composing.progress = newProgress
                // The bar hides once loading reaches 100 and shows again when a new load starts.
                pb_composing.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                tv_composing_title.text = title
            }
        }
        // Without a url extra nothing is loaded.
        wv_composing.loadUrl(intent.getStringExtra("url") ?: return)
    }

    override fun onBackPressed() {
        // Back walks the page history first and closes the screen only when no history is left.
        if (wv_composing.canGoBack()) wv_composing.goBack() else super.onBackPressed()
    }
}
