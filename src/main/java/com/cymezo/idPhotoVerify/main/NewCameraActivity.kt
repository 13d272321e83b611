/*
 * Extends CameraActivity, which shoots or picks the photo and passes its JPEG bytes to
 * uploadImageBytes. From there each step is a CameraViewModel request whose LiveData answer starts
 * the next: upload, then the cut for the spec or custom size, then ProductActivity. In 形象照 mode
 * the camera views are hidden and three tabs of ModelFragment take their place. A checkValue with
 * a model_url asks for the model photo, which opens BodyActivity. Each step replaces the loading
 * dialog with the next one's tip.
 */
package com.cymezo.idPhotoVerify.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.ViewModelFactories
import com.cymezo.idPhotoVerify.main.fragment.ModelFragment
import com.cymezo.idPhotoVerify.viewmodel.CameraPagerAdapter
import com.cymezo.idPhotoVerify.viewmodel.CameraViewModel
import com.cymezo.idPhotoVerify.viewmodel.TabPageChangeCallback
import com.cymezo.idPhotoVerify.viewmodel.TabSelectListener
import kotlinx.android.synthetic.main.activity_camera.*

/**
 * 拍照页: extras "specInfo" (SpecInfo) or "CustomParams", and "text". The camera of CameraActivity
 * shoots or picks the photo; it is uploaded, cut for the spec and shown in ProductActivity.
 * With "text" = "形象照" the page shows the body models instead, and a model leads to BodyActivity.
 */
class NewCameraActivity : CameraActivity() {

    private var specInfo: SpecInfo? = null
    private var customParams: CustomParams? = null
    // ModelFragment pages in tab order, shared by the pager adapter, the tab listener and the page
    // callback. It stays empty outside 形象照 mode.
    private val fragments = ArrayList<Any>()

    private val model by lazy {
        ViewModelProvider(this, ViewModelFactories.instance.cameraViewModelFactory())
            .get(CameraViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are optional and stay null when absent; a value of another type fails the
        // cast.
        specInfo = intent.getSerializableExtra("specInfo") as SpecInfo?
        customParams = intent.getSerializableExtra("CustomParams") as CustomParams?
        val text = intent.getStringExtra("text") ?: "证件照"
        tv_camera_title.text = specInfo?.photo_params?.spec_name ?: text
        if ("形象照" == text) initModelPages()
        // Observers are set in both modes, since each mode's results come through the same
        // ViewModel.
        observeModel()
    }

    private fun initModelPages() {
        camera_frame_layout.visibility = View.GONE
        ll_camera_bottom.visibility = View.GONE
        ll_camera_model.visibility = View.VISIBLE
        // Tab index 0, 1 and 2 is also the index given to ModelFragment.newInstance, so each page
        // and tab stay matched.
        arrayOf("女士", "男士", "儿童").forEachIndexed { index, name ->
            fragments.add(ModelFragment.newInstance(index))
            tl_camera.addTab(tl_camera.newTab().setText(name))
        }
        vp_camera.adapter = CameraPagerAdapter(fragments, this, this)
        tl_camera.addOnTabSelectedListener(TabSelectListener(vp_camera, fragments, this))
        vp_camera.registerOnPageChangeCallback(TabPageChangeCallback(tl_camera, fragments))
        model.requestBodyModels()
    }

    private fun observeModel() {
        model.addressFailure().observe(this, Observer {
            LoadingDialog.dismiss()
            LogHelper.showError("获取图片地址失败")
        })
        model.uploadResult().observe(this, Observer { success ->
            if (success) {
                LoadingDialog.dismiss()
                // The cut request that follows uses -4 with customParams, else the spec's spec_id,
                // else 0. So spec_id 12 gives 12, and a page with neither extra asks with 0.
                LoadingDialog.showWithTip(this, getString(R.string.camera_making))
                // Custom sizes are cut with spec id -4 and their own params.
                model.requestCutPhoto(if (customParams != null) -4 else specInfo?.photo_params?.spec_id ?: 0, customParams)
            } else {
                LoadingDialog.dismiss()
                LogHelper.showError("图片上传出错，请重试！")
            }
        })
        model.cutResult().observe(this, Observer { bean ->
            LoadingDialog.dismiss()
            // Any code other than 200 shows the server's error text after the prefix.
            if (bean.code == 200) openProduct(bean) else LogHelper.showError("制作失败，失败原因：" + bean.error)
        })
        // A null value, or one without model_url, is ignored.
        model.checkValue.observe(this, Observer { value ->
            val url = value?.model_url ?: return@Observer
            LoadingDialog.showWithTip(this, getString(R.string.camera_model_making))
            model.makeModelPic(url)
        })
        model.modelPicResult().observe(this, Observer { bean ->
            LoadingDialog.dismiss()
            if (bean.code == 200 && bean.result != null) {
                startActivity(Intent(this, BodyActivity::class.java).putExtra("data", bean.result))
            } else {
                LogHelper.info(bean.error ?: "获取形象照失败，请重试！")
            }
        })
    }

    /**
     * Called on the worker thread of the face check with the photo as JPEG bytes.
     */
    override fun uploadImageBytes(data: ByteArray) {
        // The dialogs, the camera and the upload are started on the main thread, since this is
        // called from a worker thread.
        runOnUiThread {
            dismissProgressDialog()
            // The preview stopped with the shot; it runs again while the photo is made.
            camera?.startPreview()
            LoadingDialog.showWithTip(this, getString(R.string.camera_activity_line_to_deal))
            // The outcome arrives in the uploadResult observer, which starts the cut.
            model.uploadPhoto(data)
        }
    }

    private fun openProduct(bean: CutResponseBean) {
        val intent = Intent(this, ProductActivity::class.java)
        intent.putExtra("data", bean)
        // ProductActivity gets either customParams or spec, never both, matching the choice made
        // for the cut.
        if (customParams != null) {
            intent.putExtra("customParams", customParams)
        } else {
            intent.putExtra("spec", specInfo)
        }
        // faceKey is read from the ViewModel at this point, after the cut succeeded.
        intent.putExtra("key", model.faceKey())
        startActivity(intent)
    }
}
