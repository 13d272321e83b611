/*
 * Shows a web page in a WebView and exposes this activity to its script as the "android" bridge,
 * which offers closing the screen, WeChat login, WeChat pay, sharing an image to WeChat and saving
 * a poster. Login and pay results do not come back from the bridge calls; they arrive later as
 * local broadcasts, and the two inner receivers push them into the page by loading javascript:
 * URLs that call androidCallBack. The bridge is kept only when the start URL is an app page
 * (isAppPage), and other http(s) links are sent to an outside browser. initUI registers the
 * receivers, sets up the WebView and then loads the page, and onDestroy unregisters the same
 * receiver instances.
 */
package com.cymezo.idPhotoVerify.main

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.network.ApiService
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.baselibrary.utils.Utils
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.AppLogger
import com.cymezo.idPhotoVerify.util.BitmapCompressor
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_payrule.*

import org.json.JSONObject

class PhaseHallActivity: BaseActivity() {

    /**
     * Read from the "url" intent extra; when it is null or empty, the fixed portal page is used
     * instead.
     */
    private var webUrl: String? = null
    /**
     * Both receivers are kept as fields so onDestroy can unregister the same instances that initUI
     * registered.
     */
    private var wechatPayReceiver: WechatPayReceiver? = null
    private var weChatLoginReceiver: WechatLoginReceiver? = null

    override fun getView() = R.layout.activity_payrule

    override fun initUI() {
        wechatPayReceiver = WechatPayReceiver()
        // WechatPayReceiver reacts to the "wechat_payment_action" broadcast by reading its int
        // "code" extra.
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatPayReceiver!!, IntentFilter("wechat_payment_action"))

        weChatLoginReceiver = WechatLoginReceiver()
        // The login receiver listens for the action string "1".
        LocalBroadcastManager.getInstance(this).registerReceiver(weChatLoginReceiver!!, IntentFilter(1.toString()))

        webUrl = intent.getStringExtra("url")
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the default
        // URL.
        webUrl = if (!TextUtils.isEmpty(webUrl)) {
            webUrl
        } else {
            "https://www.web-portal.example/payrule"
        }
        initWebView()
        // initWebView runs first so the clients and the bridge are in place; loadWebView may then
        // take the bridge away again.
        loadWebView(webUrl!!)
    }

    private fun loadWebView(url: String) {
        // 别处的网页照常显示, 但拿不到 android 桥接
        if (!isAppPage(url)) pay_rule_web_view.removeJavascriptInterface("android")
        pay_rule_web_view.loadUrl(url)
    }

    /** 应用自己的页面: 应用服务器(设置 idphoto.api.base)上的, 或 www.web-portal.example 的 https 页面 */
    private fun isAppPage(url: String): Boolean {
        val uri = Uri.parse(url)
        val server = Uri.parse(System.getProperty("idphoto.api.base", "https://api.service-host.example/api/V2/"))
        return uri.scheme == server.scheme && uri.host == server.host && uri.port == server.port ||
                uri.scheme == "https" && uri.host == "www.web-portal.example"
    }

    /** 交给能打开它的应用(浏览器); 没有这样的应用就不做什么 */
    private fun openOutside(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // CATEGORY_BROWSABLE limits the match to activities that accept browsable links; when none
        // exists, the ActivityNotFoundException is caught and nothing happens.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.data = Uri.parse(url)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val settings = pay_rule_web_view.settings
        //设置 WebView 属性, 能够执行 Javascript 脚本
        settings.javaScriptEnabled = true
        // 设置自适应屏幕，两者合用
        settings.useWideViewPort = true //将图片调整到适合 WebView 的大小
        settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        settings.domStorageEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This setting only exists from API 21, hence the version check.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        pay_rule_web_view.webViewClient = webViewClient
        pay_rule_web_view.webChromeClient = webChromeClient
        // Downloads are never saved inside the WebView: each one logs an analytics event and is
        // handed to openOutside.
        pay_rule_web_view.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            AnalyticsHelper.logEvent(
                "线上相馆页",
                "我要开线上相馆"
            )
            openOutside(url)
        }
        // Every @JavascriptInterface method of this activity becomes callable from page script as
        // window.android.
        pay_rule_web_view.addJavascriptInterface(this, "android");
    }

    @JavascriptInterface
    fun backNative() {
        finish()
    }

    @JavascriptInterface
    fun loginWx() {
        AppLogger.debug("微信登录")
        // The result of this request is not returned here; it arrives as a broadcast handled by
        // WechatLoginReceiver.
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "专业证件照"
        api.sendReq(req)
    }

    @JavascriptInterface
    fun askWechatRequest(noncestr: String, partnerid: String, prepayid: String, timestamp: String, sign: String, appid: String, packageValue: String) {
        AppLogger.debug("onReceive:askWechatRequest")
        val msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        msgApi.registerApp("YOUR_WECHAT_APP_ID")
        val req = PayReq()
        req.appId = "YOUR_WECHAT_APP_ID"
        req.nonceStr = noncestr
        req.packageValue = "Sign=WXPay"
        req.partnerId = partnerid
        req.prepayId = prepayid
        req.timeStamp = timestamp
        req.sign = sign
        msgApi.sendReq(req) //发起请求
    }

    @JavascriptInterface
    fun shareToWx(index: Int, url: String, content: String) {
        AppLogger.debug("微信分享")
        // 网页的调用在 JavaBridge 线程, Glide 须在主线程发起加载
        runOnUiThread { Glide.with(this)
            .asBitmap().load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // 初始化一个WXImageObject对象，填充Bitmap
                    val imageObject = WXImageObject(resource)
                    val msg = WXMediaMessage() //构造一个WXMediaMessage对象，用于包装一个消息对象
                    msg.mediaObject = imageObject //设置消息体的mediaObject为图片对象
                    // The 100x100 thumbnail is scaled from the loaded bitmap and then turned into
                    // bytes for the message's thumbData.
                    val thumbBmp = Bitmap.createScaledBitmap(resource, 100, 100, true) //设置消息的缩略图
                    msg.thumbData = BitmapCompressor.bitmapToByteArray(thumbBmp, 1, 100)
                    val req = SendMessageToWX.Req() //创建一个请求对象
                    req.transaction = "img" // transaction用于唯一标识一个请求
                    req.message = msg //设置message
                    when (index) {
                        0 -> req.scene = SendMessageToWX.Req.WXSceneSession //发送到聊天界面
                        1 -> req.scene = SendMessageToWX.Req.WXSceneTimeline //发送到朋友圈
                    }
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager //将分享文字存入剪切板
                    clipboard.primaryClip = ClipData.newPlainText("分享内容", content)
                    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(
                            VibrationEffect.createOneShot(
                                500,
                                VibrationEffect.DEFAULT_AMPLITUDE
                            )
                        )
                    } else {
                        vibrator.vibrate(500)
                    }
                    AppLogger.showText("分享文案已经复制到粘贴板~")
                    LoadingDialog.dismiss()
                    // The request goes through the shared IDApplication.wxApi, not a newly created
                    // api instance.
                    IDApplication.wxApi.sendReq(req)
                }
            }) }
    }

    @JavascriptInterface
    fun savePoster(url: String) {
        LogHelper.d("url#;$url")
        // Written in onNext and read in onComplete; observeOn puts both on the main thread.
        var posterSaved = false
        val service = HttpProvider.getInstance().getService(ApiService::class.java)
        Observable.just(url)
            .map { posterUrl ->
                val response = service.downloadStream(posterUrl).execute()
                // The file name is the current millisecond time plus ".jpg"; the returned path
                // string, when non-empty, counts as a saved poster.
                Utils.writeToFile(response.body(), System.currentTimeMillis().toString() + ".jpg", this)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                    // onSubscribe runs on the thread that called subscribe, the bridge thread, so
                    // the message is posted to the UI thread.
                    runOnUiThread(PosterSavingRunnable)
                }

                override fun onNext(path: String) {
                    posterSaved = path.isNotEmpty()
                }

                override fun onError(e: Throwable) {
                    // After onError, onComplete is not called, so only the download-failed message
                    // shows.
                    runOnUiThread(PosterErrorRunnable)
                }

                override fun onComplete() {
                    runOnUiThread {
                        // An empty path from writeToFile leaves posterSaved false and shows the
                        // failure message even though no error was raised.
                        if (posterSaved) {
                            LogHelper.showSuccess("海报下载完成！")
                        } else if (!posterSaved) {
                            LogHelper.showError("海报保存失败! 请稍候重试！")
                        }
                    }
                }
            })
    }

    /**
     * Injects a call such as androidCallBack.wxPayCallBack({type:'payResult',value:true}); loadUrl
     * has to run on the UI thread.
     */
    fun wxPayCallBack(isSuccess: Boolean) {
        runOnUiThread {
            pay_rule_web_view.loadUrl("javascript:androidCallBack.wxPayCallBack({type:'payResult',value:$isSuccess})")
        }
    }

    override fun initEvent() {
    }

    private val webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // URLUtil.isNetworkUrl covers http and https URLs.
            return if (URLUtil.isNetworkUrl(url)) {
                // 应用之外的网页不在带桥接的 WebView 里加载, 交给浏览器
                if (isAppPage(url)) false else { openOutside(url); true }
            } else {
                // tel: links open the dialer only when some activity resolves the intent; every
                // other scheme is passed back to view.loadUrl.
                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                } else {
                    view.loadUrl(url)
                }
                true
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // When the page title equals its URL, a fixed title is shown instead.
            if (view.title != url) {
                pay_rule_title.text = view.title
            } else {
                pay_rule_title.text = "一寸证件照制作"
            }
            AppLogger.debug("view.title:" + view.title)
        }
    }

    private val webChromeClient = object : WebChromeClient() {

        override fun onReceivedTitle(view: WebView?, title: String?) {
            // The title is set only when the back-forward list has a current item, and it is read
            // from view.title rather than the title argument.
            val webBackForwardList = view!!.copyBackForwardList()
            if (webBackForwardList.currentItem != null) {
                pay_rule_title.text = view.title // 获取当前页面的 title
            }

        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            AppLogger.debug("progress: $newProgress")
            // At 100 the bar is hidden; any lower value shows it and sets its progress.
            if (newProgress == 100) {
                pb_webView_progress.visibility = View.GONE
            } else {
                pb_webView_progress.visibility = View.VISIBLE
                pb_webView_progress.setProgress(newProgress)
            }
        }
    }

    override fun onDestroy() {
        // The null checks cover the case where initUI never created the receivers.
        wechatPayReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        weChatLoginReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back steps through the WebView's history first and leaves the screen only when no
        // earlier page exists.
        if (pay_rule_web_view.canGoBack()) {
            pay_rule_web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button behaves like back. This method returns false in every case, so
        // the selection is never reported as consumed.
        if (item.itemId == android.R.id.home && getToolbar() != null) {
            if (pay_rule_web_view.canGoBack()) {
                pay_rule_web_view.goBack()
            } else {
                finish()
            }
        }
        return false
    }


    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            AppLogger.debug("onReceive:WechatPayReceiver")
            // The extra defaults to 100 when missing. Only 0 (reported as true) and -2 (reported
            // as false) reach the page; any other code sends no callback.
            val code = intent.getIntExtra("code", 100)
            when (code) {
                0 -> wxPayCallBack(true)
                -2 -> wxPayCallBack(false)
            }
        }
    }

    private inner class WechatLoginReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            AppLogger.debug("onReceive:WechatLoginReceiver")
            val code = intent.getStringExtra("code")
            // A missing errCode defaults to 0 and so counts as a successful login.
            val errCode = intent.getIntExtra("errCode", 0)
            runOnUiThread {
                val isLoginSuccess = errCode == 0
                if (isLoginSuccess) {
                    // the code is passed as an escaped JS string literal
                    pay_rule_web_view.loadUrl("javascript:androidCallBack.loginSuccessCallBack(${JSONObject.quote(code.toString())})")
                } else if (!isLoginSuccess) {
                    // Failure uses the same callback function, with the literal 'loginFail' in
                    // place of a code.
                    pay_rule_web_view.loadUrl("javascript:androidCallBack.loginSuccessCallBack('loginFail')")
                }
                AppLogger.debug("code :$code")
            }
        }
    }
}
