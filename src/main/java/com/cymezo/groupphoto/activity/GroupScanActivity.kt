/*
 * A screen for joining a group with a six-character ID, which can come from a live camera scan, a
 * QR code decoded from an album photo, text typed into a dialog, or a code found on the clipboard.
 * Each path shows the loading dialog and calls mModel.joinGroup. The joinResult observer closes
 * the loading dialog, then either opens GroupDetailActivity or restarts scanning. onResume pauses
 * decoding, checks the camera permission (starting the camera when it is granted) and reads the
 * clipboard; onStop releases the camera. Permission answers come back through
 * onRequestPermissionsResult: request code 1 means the camera and 2 means the album.
 */
package com.cymezo.groupphoto.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.di.InjectorUtils
import com.cymezo.groupphoto.viewmodel.GroupListVM
import com.cymezo.idPhotoVerify.util.BitmapUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_group_scan.*

class GroupScanActivity : BaseActivity() {

    // Lazy, so the view model is built through the InjectorUtils factory on first use. The
    // scanner, the dialog, the clipboard check and the observer all share this one instance.
    private val mModel: GroupListVM by lazy {
        ViewModelProvider(this, InjectorUtils.createListFactory()).get(GroupListVM::class.java)
    }

    override fun getView() = R.layout.activity_group_scan

    override fun initStatus() {
        ImmersionBar.with(this).fitsSystemWindows(false).init()
    }


    override fun initUI() {
        // Only the success callback does anything; the camera-error and brightness callbacks are
        // left empty.
        group_scan.setDelegate(object : QRCodeView.Delegate {


            override fun onScanQRCodeOpenCameraError() {
            }

            override fun onScanQRCodeSuccess(result: String?) {
                if (result.isNullOrEmpty()) {
                    return
                }
                // The ID length is counted in characters. For example, "12345" is logged and
                // dropped, and decoding goes on because stopSpot is not reached.
                if (result.length != 6 ) {
                    LogHelper.i("团体ID位数不正确！")
                    return
                }
                LoadingDialog.instance.show(this@GroupScanActivity)
                MobclickAgent.onEvent(this@GroupScanActivity, CountClick.GroupScan.key)
                mModel.joinGroup(result)
                // Stopping decoding makes one code start only one join; the observer's failure
                // branch turns it back on.
                group_scan.stopSpot()

            }

            override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
            }

        })
    }

    override fun initEvent() {
        group_tv_album.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                // The answer to request code 2 reaches onRequestPermissionsResult, which opens the
                // album if permission was granted.
                if (ContextCompat.checkSelfPermission(this@GroupScanActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this@GroupScanActivity, arrayOf(Manifest.permission.CAMERA), 2)
                } else {
                    pickFromAlbum()
                }
            }
        })
        group_scan_tip.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                showJoinDialog()
            }
        })
        // Tied to the activity lifecycle, this observer receives the result of every joinGroup
        // call, whether it came from a scan, the album, the typed dialog or the clipboard. It
        // dismisses the loading dialog before branching, so the dialog closes on success and on
        // failure alike.
        mModel.joinResult.observe(this, Observer {
            LoadingDialog.instance.dismiss()
            if (it.code == 200) {
                MobclickAgent.onEvent(this, CountClick.GroupDetail.key)
                var intent = Intent(this, GroupDetailActivity::class.java)
                // Only the first element of result is passed on, as "createBean"; "from" is set to
                // "scan" for the detail screen.
                intent.putExtra("createBean", it.result!![0])
                intent.putExtra("from", "scan")
                startActivity(intent)
            } else {
                LogHelper.i(it.error ?: "加入失败！")
                // Restarts the decoding that was stopped after a successful scan, so the user can
                // try another code.
                group_scan.startSpotAndShowRect()
            }
        })
    }




@SuppressLint("SetTextI18n")
private fun showJoinDialog() {
    // The dialog is bound to the activity's lifecycle. Because cancelable(false) is set, only the
    // cancel view closes it.
    MaterialDialog(this).apply {
        lifecycleOwner(this@GroupScanActivity)
        cancelable(false)
        customView(R.layout.group_dialog_find, noVerticalPadding = true).apply {
            cornerRadius(literalDp = 8f)
            val findTv = findViewById<TextView>(R.id.group_find_title)
            val findCancel = findViewById<TextView>(R.id.group_tv_cancel)
            val findSure = findViewById<TextView>(R.id.group_tv_sure)
            val findEt = findViewById<EditText>(R.id.group_find_et)
            findTv.text = "输入团体ID加入"
            findCancel.setOnClickListener {
                dismiss()
            }
            findSure.setOnClickListener {
                var inputText = findEt.text.toString()
                // The text is trimmed before its length is checked, so " 123456 " passes. The same
                // trimmed text is what gets sent to joinGroup.
                if (inputText.trim().length == 6) {
                    LoadingDialog.instance.show(this@GroupScanActivity)
                    MobclickAgent.onEvent(this@GroupScanActivity, CountClick.GroupScanInput.key)
                    mModel.joinGroup(findEt.text.toString().trim())
                } else {
                    LogHelper.i("团体ID位数不正确！")
                }
            }
        }
        show()
    }
}

    /** Set once the camera has been asked for: the answer resumes the screen, which then asks no more. */
    private var mCameraAsked = false

    // Runs on every resume. If the camera is allowed, it starts preview and decoding; if not, it
    // asks once, using request code 1.
    private fun initPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            if (mCameraAsked) return
            mCameraAsked = true
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA),
                    1)
        } else {
            group_scan.startCamera()
            group_scan.startSpotAndShowRect()
        }
    }

    // When an album photo is picked, the path of the first one is passed to decodeQRCode. A code
    // found in that image comes back through the same onScanQRCodeSuccess as a live scan.
    private val mSelectCallback: SelectCallback = object : SelectCallback() {
        override fun onResult(result: ArrayList<Photo>?, isOriginal: Boolean) {
            MobclickAgent.onEvent(this@GroupScanActivity, CountClick.GroupScanAlbum.key)
            val path: String? = result!![0].path
            group_scan.decodeQRCode(path)
        }
    }


    private fun pickFromAlbum() {
        BitmapUtils.pickPhoto(this, mSelectCallback)
    }

    // Opens this app's page in the system settings. Coming back triggers onResume, which checks
    // the permission again.
    private fun goPermissionSetting() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }
    override fun onResume() {
        super.onResume()
        group_scan.stopSpot()
        // The permission and clipboard checks run on every resume, so coming back from the
        // settings screen with the camera allowed starts it.
        initPermission()
        initCopy()
    }

    // Releases the camera and hides the scan frame; initPermission starts them again on the next
    // resume.
    override fun onStop() {
        super.onStop()
        group_scan.stopCamera()
        group_scan.stopSpotAndHiddenRect()
    }


    private fun initCopy() {
        var clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Posting defers the clipboard read to the decor view's message queue, so it runs after
        // the current resume work has finished.
        window.decorView.post {
            var clip = clipboardManager.primaryClip
            if (clip != null && clip.itemCount > 0) {
                val item = clip.getItemAt(0)
                val content = item.text ?: ""

                // A shared group code is wrapped in "￡" and marked with "☞"
                if (content.contains("￡") && content.contains("☞")) {
                    // split("￡")[1] takes the text between the first and second "￡". For example,
                    // "☞￡123456￡" splits into ["☞", "123456", ""], which gives "123456".
                    var shareCode = content.split("￡")[1]
                    if (shareCode.length == 6) {
                        // Passes both the six-character code and the full clip text; the view
                        // model shows the dialog.
                        mModel.showCopyDialog( this, shareCode, content.toString())
                    }
                }
            }

        }
    }

    // The request code picks the branch. getOrNull(0) treats an empty grant array, as happens when
    // a request is interrupted, the same as a denial.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                    group_scan.startCamera()
                    group_scan.startSpotAndShowRect()
                } else {
                    // This prompt cannot be dismissed by tapping outside it. The positive button
                    // opens settings and the negative button only shows a toast.
                    AlertDialog
                            .Builder(this)
                            .setTitle("相机权限")
                            .setMessage("拍摄需要证件照权限，去权限设置界面打开")
                            .setPositiveButton("同意") { _, _ ->
                                goPermissionSetting()
                            }
                            .setNegativeButton("不同意") { _, _ ->
                                LogHelper.toast("没有权限无法打开相机")
                            }
                            .setCancelable(false)
                            .show()
                }
            }
            // Code 2 comes from the album button's request in initEvent; if permission is granted,
            // the picker opens directly.
            2 -> {
                if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                    pickFromAlbum()
                } else {
                    AlertDialog
                            .Builder(this)
                            .setTitle("存储权限")
                            .setMessage("相册需要存储权限，去权限设置界面打开")
                            .setPositiveButton("同意") { _, _ ->
                                goPermissionSetting()
                            }
                            .setNegativeButton("不同意") { _, _ ->
                                LogHelper.toast("没有权限无法打开相册")
                            }
                            .setCancelable(false)
                            .show()
                }
            }
        }
    }
}
