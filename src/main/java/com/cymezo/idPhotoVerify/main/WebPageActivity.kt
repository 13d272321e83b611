/*
 * Shows one web page in a WebView, with a progress bar and a title bar that follow the page; the
 * presenter passes in the URL through loadWebView. The Chrome client handles the page's
 * file-upload requests. It stores the page's callback in mUploadMessage and opens the system
 * chooser, and onActivityResult later returns the picked URIs and clears the field. If the read
 * permission is missing, no chooser opens: the user is sent to a permission screen, or the code
 * takes the refusal as permanent. A bottom button either offers to withdraw agreement and exit the
 * app or passes the click to the presenter, and back steps through page history before the
 * activity closes.
 */
package com.cymezo.idPhotoVerify.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.cymezo.baselibrary.StoragePaths
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.utils.AppManager
import com.cymezo.baselibrary.utils.PermissionGrantActivity
import com.cymezo.groupphoto.activity.WebPageContract
import com.cymezo.groupphoto.activity.WebPagePresenter
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.AppLogger
import com.cymezo.idPhotoVerify.util.PreferenceCache
import com.cymezo.idPhotoVerify.util.resolveColor
import com.cymezo.idPhotoVerify.view.dialog.TwoButtonAlertDialog
import kotlinx.android.synthetic.main.activity_payrule.*

class WebPageActivity : BaseActivity(), WebPageContract.View {

    // Built in initEvent with this activity as its view; the click listener set up there is the
    // only reader.
    private lateinit var webPagePresenter: WebPagePresenter

    // The presenter passed here is ignored; the one used is the webPagePresenter that initEvent
    // creates.
    override fun setPresenter(presenter: WebPageContract.Presenter) {

    }

    // Progress, titles and uploads are tracked only if initWebView has already attached the
    // clients.
    override fun loadWebView(url: String) {
        pay_rule_web_view.loadUrl(url)
    }

    // Request code for the chooser; onActivityResult answers the pending callback only for results
    // that carry this code.
    private val FILECHOOSER_RESULTCODE = 1
    // At most one pending callback is kept. A new chooser request first answers the old one with
    // null, and every result path sets the field back to null, so each callback is answered once.
    private var mUploadMessage: ValueCallback<Array<Uri>>? = null

    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            AppLogger.instance.debug("progress: $newProgress")
            // The bar hides at exactly 100; any other value, e.g. 40, shows it again and sets its
            // progress to 40, so it reappears when a new load starts.
            if (newProgress == 100) {
                pb_webView_progress.visibility = View.GONE
            } else {
                pb_webView_progress.visibility = View.VISIBLE
                pb_webView_progress.progress = newProgress
            }
        }

        override fun onReceivedTitle(
            view: WebView?,
            title: String?
        ) {
            super.onReceivedTitle(view, title)
            // A null title falls back to the app name; onPageFinished may replace it once the page
            // is done.
            pay_rule_title.text = title ?: getString(R.string.app_name)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // From API 33 (TIRAMISU) image reads need READ_MEDIA_IMAGES; older versions ask for
            // READ_EXTERNAL_STORAGE.
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }

            // Below API 23 (M) permissions are granted at install, so the chooser opens without a
            // runtime check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Any earlier callback that is still open is answered with null before being
                // replaced, so the page is not left waiting on it.
                mUploadMessage?.let {
                    it.onReceiveValue(null)
                    mUploadMessage = null
                }
                mUploadMessage = filePathCallback
                val intent = fileChooserParams.createIntent()
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE)
                } catch (e: ActivityNotFoundException) {
                    // Returning false tells WebView the chooser did not open; the field is cleared
                    // so a later result cannot answer this callback.
                    mUploadMessage = null
                    ToastUtils.showShort("Cannot open file chooser")
                    return false
                }

                // Returning true promises the callback will be answered, which onActivityResult
                // does.
                return true
            } else if (hasPermission(permission)) {
                mUploadMessage?.let {
                    it.onReceiveValue(null)
                    mUploadMessage = null
                }
                mUploadMessage = filePathCallback
                val intent = fileChooserParams.createIntent()
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE)
                } catch (e: ActivityNotFoundException) {
                    mUploadMessage = null
                    ToastUtils.showLong("Cannot open file chooser")
                    return false
                }

                return true
            } else {
                // No chooser opens on this path and false is returned, so the user has to start
                // the upload again after granting.
                if (hasDeniedPermission(permission, 1003)) {
                    onPermissionPermanentlyDenied()
                } else {
                    // Passes the same code 1003 that hasDeniedPermission maps to the read-storage
                    // refusal count, along with the permission name and the two texts for that
                    // screen.
                    startActivity(
                        Intent(
                            this@WebPageActivity,
                            PermissionGrantActivity::class.java
                        )
                            .putExtra("intentPermissionCode", 1003)
                            .putExtra("intentPermission", permission)
                            .putExtra(
                                "intentnName", getString(R.string.app_name) + "」" +
                                        getString(R.string.permission_desc)
                            )
                            .putExtra("intentnDesc", getString(R.string.permission_read))
                    )
                }
                return false
            }
        }

    }

    fun hasPermission(permission: String): Boolean {
        return (ContextCompat.checkSelfPermission(this, permission)) ==
                PackageManager.PERMISSION_GRANTED
    }

    // Returns true only when all three hold: the permission is denied now, the system would show
    // no rationale, and the refusal count for the code is non-zero. For example, a denied
    // permission with no rationale but a count of 0 gives false, so the grant screen opens
    // instead. Codes other than 1001–1003 always give false.
    fun hasDeniedPermission(permission: String, code: Int): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            permission
        ) == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(
            this,
            permission
        ) && when (code) {
            1003 -> StoragePaths.readStorageRefusalCount != 0
            1001 -> StoragePaths.cameraRefusalCount != 0
            1002 -> StoragePaths.writeStorageRefusalCount != 0
            else -> false
        }
    }

    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(
            webView: WebView,
            url: String
        ) {
            super.onPageFinished(webView, url)
            // A title equal to the URL is treated as no real title, and the bracketed app name is
            // shown instead.
            if (webView.title != url) {
                pay_rule_title.text = webView.title
            } else {
                pay_rule_title.text = "「" + getString(R.string.app_name) + "」"
            }
        }

        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            // 网络链接交由 WebView 自己加载
            if (URLUtil.isNetworkUrl(url)) {
                return false
            }
            // Returning true below stops WebView from loading these URLs itself. tel: links open
            // the dialer only when some app resolves ACTION_DIAL; otherwise nothing happens. Any
            // other scheme is passed back to loadUrl.
            if (url.startsWith("tel:")) {
                //处理拨号
                Intent(Intent.ACTION_DIAL, Uri.parse(url)).let {
                    if (it.resolveActivity(packageManager) != null) startActivity(it)
                }
            } else {
                webView.loadUrl(url)
            }
            return true
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initWebView() {
        // JavaScript, DOM storage, the database and popup windows are turned on for the page. File
        // access and cross-access from file URLs are off, and mixed content uses compatibility
        // mode.
        val webSettings = pay_rule_web_view.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webSettings.allowFileAccess = false

        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        pay_rule_web_view.webViewClient = webViewClient
        pay_rule_web_view.webChromeClient = webChromeClient
        pay_rule_web_view.setDownloadListener(object :
            DownloadListener {
            override fun onDownloadStart(
                url: String?,
                userAgent: String?,
                contentDisposition: String?,
                mimetype: String?,
                contentLength: Long
            ) {
                // Downloads are never saved inside the app. The URL is handed to whatever outside
                // app can view it; with no such app the download is dropped.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(url)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }
        })
    }

    override fun initEvent() {
        webPagePresenter = WebPagePresenter(this)
        txtSave.setOnClickListener {
            // The button text picks the action, and initUI may set that text from the nexttitle
            // extra. The text "撤回" opens a confirm dialog; any other text goes to onNextClick.
            if (txtSave.text.toString() == "撤回") {
                TwoButtonAlertDialog.Builder(this@WebPageActivity, cancelable = true)
                    .title("温馨提示")
                    .message("撤回同意协议将自动退出一寸证件照制作APP,是否执行撤回操作?")
                    .ok("确认") {
                        // The launch flag is cleared before the app exits.
                        PreferenceCache().launch = false
                        AppManager.exitApp()
                    }
                    .cancel("取消") {
                    }.okColor(this@WebPageActivity.resolveColor(R.color.colorAccent))
                    .build()
                    .show()
            } else
                webPagePresenter.onNextClick()
        }
    }


    override fun initUI() {
        // Without the show extra the button stays hidden. nexttitle replaces its text only when
        // non-empty; otherwise the layout's text stays.
        val isShow = intent.getBooleanExtra("show", false)
        val nextTitle = intent.getStringExtra("nexttitle")
        if (isShow) {
            if (!nextTitle.isNullOrEmpty()) {
                txtSave.text = nextTitle
            }
            txtSave.visibility = View.VISIBLE
        } else {
            txtSave.visibility = View.GONE
        }
    }


    public override fun getView(): Int {
        return R.layout.activity_payrule
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // A cancel, a missing callback or no returned intent all answer null, which the page
            // receives as an empty pick.
            if (null == mUploadMessage || resultCode != RESULT_OK || intent == null) {
                mUploadMessage?.onReceiveValue(null)
                mUploadMessage = null
            } else {
                // With multiple selection the picks arrive in clipData. A single pick arrives in
                // data; with neither, null is answered.
                val clipData = intent.clipData
                if (clipData != null) {
                    val list = ArrayList<Uri>()
                    // Each clip item's URI is collected in order, so picking three images gives an
                    // array of three.
                    for (i in 0 until clipData.itemCount) {
                        val item = clipData.getItemAt(i)
                        list.add(item.uri)
                    }
                    mUploadMessage?.onReceiveValue(list.toTypedArray())
                    mUploadMessage = null
                } else {
                    val data = intent.data
                    mUploadMessage?.onReceiveValue(if (data != null) arrayOf(data) else null)
                    mUploadMessage = null
                }
            }
        }
    }

    override fun onBackPressed() {
        // The activity finishes only when the WebView has no earlier page to go back to.
        if (pay_rule_web_view.canGoBack()) {
            pay_rule_web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }


}
