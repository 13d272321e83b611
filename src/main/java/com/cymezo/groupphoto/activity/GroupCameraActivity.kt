/*
 * Runs the screen where a group member takes their photo. It opens a camera when permission is
 * held and captures on a click that is guarded against repeats, then hands the bytes to
 * GroupCameraVM. The view model's LiveData drives the rest: imageSuccess starts the upload,
 * upResponse starts the cut or restarts the preview, and the cut result opens PaymentActivity and
 * closes this page. The camera is opened in onResume or after permission is granted and released
 * in onPause. The surface callbacks only start and stop the preview.
 */
package com.cymezo.groupphoto.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.GifDialog
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.repository.GroupCameraRP
import com.cymezo.groupphoto.viewmodel.GroupCameraVM
import com.cymezo.idPhotoVerify.main.PaymentActivity
import com.cymezo.idPhotoVerify.viewmodel.PreviewViewModel
import kotlinx.android.synthetic.main.activity_group_camera.*

/**
 * 团体成员拍照: extras "shareCode", "customParams" (CustomParams) and "infoValue" (String[] or
 * ArrayList<String>). The photo is uploaded and cut, then paid for on PaymentActivity
 * ("PreviewGroup"), which adds the member to the group.
 */
class GroupCameraActivity : BaseActivity(), SurfaceHolder.Callback {

    // ViewModelProvider keeps one GroupCameraVM for this activity across configuration changes, so
    // a pending upload survives rotation.
    private val mModel: GroupCameraVM by lazy {
        ViewModelProvider(this, GroupCameraVM.GroupCameraVMFactory(GroupCameraRP.getInstance())).get(GroupCameraVM::class.java)
    }

    private var mCamera: Camera? = null
    // Stays 0 when no front camera is found, so camera 0 is opened.
    private var mCameraId = 0
    private var mShareCode = ""
    private var mCustomParams = CustomParams()
    // Filled from the infoValue extra whichever collection type arrived, with each element turned
    // into a string. It is forwarded unchanged to PaymentActivity.
    private val mInfoValue = arrayListOf<String>()

    override fun getView() = R.layout.activity_group_camera

    override fun initUI() {
        mShareCode = intent.getStringExtra("shareCode") ?: ""
        (intent.getSerializableExtra("customParams") as CustomParams?)?.let { mCustomParams = it }
        // A missing extra, or any other type, leaves the list empty.
        when (val info = intent.getSerializableExtra("infoValue")) {
            is Array<*> -> info.forEach { mInfoValue.add(it.toString()) }
            is List<*> -> info.forEach { mInfoValue.add(it.toString()) }
        }
        // Preview needs both an open camera and a valid surface. Whichever of openCamera and
        // surfaceCreated comes second starts it.
        group_camera_surface.holder.addCallback(this)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The reply comes to onRequestPermissionsResult, which looks only at the first grant
            // result and does not check the code.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
        }
    }

    override fun initEvent() {
        group_camera_take.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                takePhoto()
            }
        })
        mModel.imageSuccess.observe(this, Observer {
            // On false nothing is uploaded, and the error handler receives a new exception.
            if (it) mModel.uploadPhoto() else TakePhotoErrorHandler(IllegalStateException("no photo"))
        })
        mModel.upResponse.observe(this, Observer {
            // Closes the loading dialog that takePhoto opened, whatever the outcome.
            LoadingDialog.instance.dismiss()
            if (it) {
                // The isAdded check stops the GIF dialog from being shown twice if upResponse
                // fires again.
                if (!GifDialog.instance.isAdded) GifDialog.instance.show(supportFragmentManager, "gif")
                mModel.cutPhoto(mCustomParams)
            } else {
                LogHelper.showError("照片上传失败，请重试！")
                // Taking a picture stops the preview, so it is restarted to let the user try
                // again.
                mCamera?.startPreview()
            }
        })
        mModel.cutLiveData().observe(this, Observer {
            GifDialog.instance.dismissGif()
            val intent = Intent(this, PaymentActivity::class.java)
            intent.putExtra("fromWhere", "PreviewGroup")
            intent.putExtra("fee", PreviewViewModel.PRICE)
            intent.putExtra("serialNumber", it.result?.serial_number)
            // -4 is sent whenever the cut result carries no spec_id.
            intent.putExtra("specId", it.result?.spec_id ?: -4)
            intent.putExtra("mShareCode", mShareCode)
            intent.putStringArrayListExtra("infoValue", mInfoValue)
            startActivity(intent)
            // This page closes so that going back from payment does not return to the camera.
            finish()
        })
    }

    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // After a permission grant, both this call and the one in onRequestPermissionsResult
            // may run. The guard in openCamera makes the second one do nothing.
            openCamera()
        }
    }

    override fun onPause() {
        super.onPause()
        // The camera is released on every pause and reopened by onResume.
        mCamera?.run {
            stopPreview()
            release()
        }
        mCamera = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // With getOrNull, an empty result counts as denied and shows the settings dialog.
        if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        } else {
            AlertDialog.Builder(this)
                .setTitle("相机权限")
                .setMessage("拍摄证件照需要相机权限，请在权限设置中打开")
                .setPositiveButton("知道了", CameraDenyPositiveListener)
                .setNegativeButton("取消", CameraDenyCancelListener)
                .setCancelable(false)
                .show()
        }
    }

    /** The front camera where there is one, else the first. */
    private fun openCamera() {
        // Keeps a camera that is already open from being opened twice.
        if (mCamera != null) return
        try {
            val info = Camera.CameraInfo()
            for (i in 0 until Camera.getNumberOfCameras()) {
                Camera.getCameraInfo(i, info)
                // The first front-facing camera wins.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mCameraId = i
                    break
                }
            }
            mCamera = Camera.open(mCameraId)
            val openedInfo = cameraInfo()
            if (openedInfo != null) {
                // A front camera mirrors, so its orientation is inverted: 270 gives (360 - 270) %
                // 360 = 90, and 0 stays 0. A back camera uses its orientation as it is.
                mCamera!!.setDisplayOrientation(
                    if (openedInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (360 - openedInfo.orientation) % 360 else openedInfo.orientation)
            }
            // If the surface is not ready yet, surfaceCreated starts the preview later.
            if (group_camera_surface.holder.surface?.isValid == true) startPreview(group_camera_surface.holder)
        } catch (e: Exception) {
            // When Camera.open itself fails, mCamera stays null and takePhoto then shows 相机未打开.
            LogHelper.showError("相机打开失败")
        }
    }

    // Returns null if the query throws. The callers then skip display rotation or use 0 degrees.
    private fun cameraInfo(): Camera.CameraInfo? = try {
        Camera.CameraInfo().also { Camera.getCameraInfo(mCameraId, it) }
    } catch (e: Exception) {
        null
    }

    private fun startPreview(holder: SurfaceHolder) {
        mCamera?.run {
            setPreviewDisplay(holder)
            startPreview()
        }
    }

    private fun takePhoto() {
        val camera = mCamera
        if (camera == null) {
            LogHelper.showToast("相机未打开")
            return
        }
        // Shown before capture and closed by the upResponse observer.
        LoadingDialog.instance.showWithTip(this, "正在上传照片...")
        try {
            // The sensor orientation is passed as the rotation so the view model can turn the JPEG
            // upright. Null data becomes an empty array, which savePhoto cannot decode.
            camera.takePicture(null, null, Camera.PictureCallback { data, _ ->
                mModel.savePhoto(data ?: ByteArray(0), cameraInfo()?.orientation ?: 0)
            })
        } catch (e: Exception) {
            TakePhotoErrorHandler(e)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            // Does nothing while the camera is not open yet. openCamera then starts the preview
            // itself.
            startPreview(holder)
        } catch (e: Exception) {
            LogHelper.showError("相机打开失败")
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Only the preview stops here. Releasing the camera is left to onPause.
        mCamera?.stopPreview()
    }
}
