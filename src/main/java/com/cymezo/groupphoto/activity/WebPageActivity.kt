/*
 * Shows a web page in a WebView, with a progress bar and a header title taken from the loaded
 * page. Setup runs through WebPagePresenter: its construction in initUI calls initWebView, which
 * applies the settings and attaches the two client objects, and then calls loadWebView with the
 * URL. The chrome client drives the progress bar. The view client decides which links stay in the
 * WebView and fills in the title. The back key walks the WebView history before the activity
 * closes.
 */
package com.cymezo.groupphoto.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.groupphoto.R

class WebPageActivity : BaseActivity(), WebPageContract.View {

    override fun loadWebView(url: String) {
        // Only http(s) and asset URLs are loaded. Any other URL, such as the "" the presenter
        // passes when the intent has no url extra, leaves the WebView blank.
        if (URLUtil.isNetworkUrl(url) || URLUtil.isAssetUrl(url)) {
            findViewById<WebView>(R.id.pay_rule_web_view).loadUrl(url)
        }
    }

    override fun setPresenter(presenter: WebPageContract.Presenter) {
    }

    override fun getView() = R.layout.group_activity_payrule

    @SuppressLint("SetJavaScriptEnabled")
    override fun initWebView() {
        findViewById<WebView>(R.id.pay_rule_web_view).settings.run {
            javaScriptEnabled = true //开启js
            // JavaScript runs, but pages get no file access, and pages loaded from files cannot
            // reach other origins.
            allowFileAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        findViewById<WebView>(R.id.pay_rule_web_view).setWebViewClient(webViewClient) //显示网页
        findViewById<WebView>(R.id.pay_rule_web_view).setWebChromeClient(webChromeClient) //处理网页中
        // Downloads are not handled in the WebView; the URL goes to whichever external app can
        // view it, and nothing opens when no app can or there is no URL.
        findViewById<WebView>(R.id.pay_rule_web_view).setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(
                    url: String?,
                    userAgent: String?,
                    contentDisposition: String?,
                    mimetype: String?,
                    contentLength: Long
            ) {
                val intent = Intent(Intent.ACTION_VIEW)
                // BROWSABLE limits the match to activities that accept links opened from a
                // browser.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(url ?: return)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }
        })
    }

    override fun initEvent() {
    }

    private lateinit var webPagePresenter: WebPagePresenter

    private val webChromeClient = object : WebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            LogHelper.log("progress: $newProgress")
            // At 100 the bar is hidden; any lower value shows it again and sets its progress, so
            // each new load brings the bar back.
            if (newProgress == 100) {
                findViewById<ProgressBar>(R.id.pb_webView_progress).visibility = View.GONE
            } else {
                findViewById<ProgressBar>(R.id.pb_webView_progress).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_webView_progress).progress = newProgress
            }
        }
    }
    private val webViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
        ): Boolean {
            // Returning false lets the WebView load http(s) links itself; every other scheme is
            // handled here instead.
            if (URLUtil.isNetworkUrl(url)) {
                return false
            }
            if (url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                // The dialer opens only when some app resolves the intent, so a device without one
                // ignores tel links.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            } else if (URLUtil.isAssetUrl(url)) {
                view.loadUrl(url)
            }
            // Returns true for tel, asset and every other non-http(s) URL; a mailto link, for
            // instance, matches no branch and is simply ignored.
            return true
        }


        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            findViewById<TextView>(R.id.pay_rule_title).text = view.title
        }
    }

    override fun initUI() {
        // The presenter's constructor reads the url extra, configures the WebView and loads the
        // page, so this assignment triggers the whole setup.
        webPagePresenter = WebPagePresenter(this)
    }

    override fun onBackPressed() {
        // Back steps through the web history first and closes the activity only when no history
        // remains.
        if (findViewById<WebView>(R.id.pay_rule_web_view).canGoBack()) {
            findViewById<WebView>(R.id.pay_rule_web_view).goBack()
        } else {
            super.onBackPressed()
        }
    }
}
