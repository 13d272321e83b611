/*
 * Previews a body photo on its chosen background and turns it into a paid order. initUI shows the
 * pose from the extras, then asks the server for the photo on that background. referResult and the
 * view model's cutResponseBean both replace url and key and redraw, so later beauty and order
 * requests use the latest key. The save dialog's listeners work through chooseFlag. When
 * model.price emits, this screen requests a serial number for the chosen backgrounds, and bodySn
 * then opens payment.
 */
package com.cymezo.idPhotoVerify.main

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.OnNoMultiClickListener
import com.cymezo.baselibrary.model.BeautyLevel
import com.cymezo.baselibrary.model.BodyBackgroundBean
import com.cymezo.baselibrary.model.BodyPicBean
import com.cymezo.baselibrary.model.BodySpecsBean
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.respository.PreviewRepository
import com.cymezo.idPhotoVerify.viewmodel.DismissClickListener
import com.cymezo.idPhotoVerify.viewmodel.MultiChoiceClickListener
import com.cymezo.idPhotoVerify.viewmodel.PayClickListener
import com.cymezo.idPhotoVerify.viewmodel.PreviewViewModel
import com.cymezo.idPhotoVerify.viewmodel.getBeautyResponseLambda
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_body_preview.*
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 形象照预览页: extras "spec" (BodySpecsBean.ResultBean), "bgUrls" (all backgrounds), "position"
 * (the chosen one), "url" and "key" (the pose made for the spec). body/pic/refer makes the photo for
 * the spec and background, 一键美颜 runs the beauty cut, 保存电子照 offers one or all backgrounds,
 * then body/serial_number and PaymentActivity ("Body").
 */
class BodyPreviewActivity : BaseActivity() {

    private var spec: BodySpecsBean.ResultBean? = null
    private var bgs = ArrayList<BodyBackgroundBean.ResultBean>()
    private var position = 0
    private var url = ""
    private var key = ""
    /**
     * The price rounded to an Int when model.price emits, e.g. 9.5 → 10 and 9.4 → 9; passed on to
     * PaymentActivity.
     */
    private var fee = 0
    /**
     * Whether all backgrounds are chosen. It is a shared Ref, so the save dialog's listeners and
     * this screen see the same flag; the listeners also get its value as of dialog creation.
     */
    private val chooseFlag = Ref.BooleanRef()
    private var saveDialog: MaterialDialog? = null
    /**
     * Result of the body/pic/refer request, set inside model.launch and handled in observeData.
     */
    private val referResult = MutableLiveData<BodyPicBean>()

    private val model by lazy {
        ViewModelProvider(this, PreviewViewModel.PreviewVMFactory(PreviewRepository.getInstance()))
            .get(PreviewViewModel::class.java)
    }

    private val pageName = "形象照预览页"

    override fun getView() = R.layout.activity_body_preview

    @SuppressLint("SetTextI18n")
    override fun initUI() {
        // Missing extras leave spec null, bgs empty, position 0 and url/key empty; the getOrNull
        // lookups below tolerate an out-of-range position.
        spec = intent.getSerializableExtra("spec") as BodySpecsBean.ResultBean?
        bgs = intent.getParcelableArrayListExtra("bgUrls") ?: ArrayList()
        position = intent.getIntExtra("position", 0)
        url = intent.getStringExtra("url") ?: ""
        key = intent.getStringExtra("key") ?: ""
        val px = spec?.px_size
        tv_body_preview_name.text = spec?.name
        // With px_size [295, 413] and a background named "白色", this reads "295×413px  底色：白色". The
        // size part is left out when fewer than two values exist.
        tv_body_preview_info.text = (if (px != null && px.size > 1) "${px[0]}×${px[1]}px  " else "") +
                "底色：" + (bgs.getOrNull(position)?.name ?: "")
        Glide.with(this).load(bgs.getOrNull(position)?.url).into(iv_body_preview_bg)
        // Shows the pose from the extras until the refer result replaces it.
        showPhoto()
        // Observers are registered before the refer request so that its result is handled.
        observeData()
        LoadingDialog.showWithTip(this, "正在生成预览...")
        model.launch {
            referResult.value = PreviewViewModel.getRepository(model).bodyRefer(
                json(mapOf("spec_id" to spec?.spec_id, "key" to key, "background_url" to bgs.getOrNull(position)?.url)))
        }
    }

    override fun initEvent() {
        tv_body_beauty.setOnClickListener(object : OnNoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                AnalyticsHelper.track(pageName, "一键美颜")
                LoadingDialog.showWithTip(this@BodyPreviewActivity, "正在美颜...")
                model.launch {
                    // Beautifies the current key for this spec's id alone; the result arrives
                    // through cutResponseBean.
                    model.getBeautyResponseLambda(listOf(spec?.spec_id ?: 0), BeautyLevel(), key, null, emptyList(), null, 0)
                }
            }
        })
        tv_body_preview_save.setOnClickListener(object : OnNoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                AnalyticsHelper.track(pageName, "保存电子照")
                showSaveDialog()
            }
        })
    }

    private fun observeData() {
        referResult.observe(this, Observer { bean ->
            LoadingDialog.dismiss()
            val result = bean.result
            if (bean.code == 200 && result != null) {
                // Missing fields keep the previous url or key.
                url = result.pose_pic ?: url
                key = result.key ?: key
                showPhoto()
            } else LogHelper.info(bean.error ?: "生成预览失败，请重试！")
        })
        model.cutResponseBean.observe(this, Observer { list ->
            LoadingDialog.dismiss()
            // Only the first item in the list is used; an empty list or a missing result leaves
            // the photo as it was.
            val result = list.firstOrNull()?.cutResponseBean?.result ?: return@Observer
            url = result.url ?: url
            key = result.key ?: key
            showPhoto()
        })
        model.price.observe(this, Observer { price ->
            saveDialog?.dismiss()
            fee = price.roundToInt()
            // All background urls when the multi-choice flag is set, otherwise just the chosen
            // one.
            val urls = if (chooseFlag.element) bgs.map { it.url } else listOf(bgs.getOrNull(position)?.url)
            LoadingDialog.showWithTip(this, "正在生成订单...")
            model.launch {
                model.bodySn.value = PreviewViewModel.getRepository(model).getSN(json(mapOf("key" to key,
                    "spec_id" to spec?.spec_id, "background_url" to urls, "back_number" to backNumber())))
            }
        })
        model.bodySn.observe(this, Observer { bean ->
            LoadingDialog.dismiss()
            val serialNumber = bean.serial_number
            // Payment opens only with code 200 and a serial number; otherwise the error is logged.
            if (bean.code == 200 && serialNumber != null) goToPay(serialNumber)
            else LogHelper.error(bean.error ?: "生成订单出错，请重试！")
        })
    }

    private fun showPhoto() {
        Glide.with(this).load(url).into(iv_body_preview)
    }

    private fun showSaveDialog() {
        // The dialog is built on the first call only and kept in saveDialog, so later calls reuse
        // its views, its listeners and the preview bitmap taken at that first build.
        val dialog = saveDialog ?: MaterialDialog(this).customView(R.layout.dialog_body_save).also {
            it.lifecycleOwner(this)
            val view = it.getCustomView()
            val tvPrice = view.findViewById<TextView>(R.id.tv_body_price)
            val tvPriceOffer = view.findViewById<TextView>(R.id.tv_body_price_offer)
            val tvPriceStart = view.findViewById<TextView>(R.id.tv_body_price_start)
            val ivMulti = view.findViewById<ImageView>(R.id.iv_body_multi)
            val bitmap = previewBitmap()
            // Fills the price texts and the multi-choice icon for the current flag before the
            // dialog shows.
            model.updatePrice(tvPrice, tvPriceOffer, chooseFlag.element, bgs.size, tvPriceStart)
            model.updateMultiChoose(chooseFlag.element, ivMulti)
            view.findViewById<View>(R.id.ll_body_multi).setOnClickListener(MultiChoiceClickListener(tvPrice,
                tvPriceOffer, tvPriceStart, ivMulti, model, this, bgs, bitmap, chooseFlag.element, chooseFlag))
            view.findViewById<View>(R.id.tv_body_pay).setOnClickListener(
                PayClickListener(tvPrice, model, this, bgs, bitmap, chooseFlag.element, chooseFlag))
            view.findViewById<View>(R.id.tv_body_back).setOnClickListener(DismissClickListener(it))
            saveDialog = it
        }
        dialog.show()
    }

    /** The photo as shown, on its background. */
    private fun previewBitmap(): Bitmap = Bitmap.createBitmap(fl_body_preview.width.coerceAtLeast(1),
        fl_body_preview.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { fl_body_preview.draw(Canvas(it)) }

    /** With all backgrounds chosen, the order holds one photo per background. */
    private fun backNumber() = if (chooseFlag.element) bgs.size else 0

    /**
     * Passes the price, serial number, spec id and background count to PaymentActivity under the
     * "Body" source.
     */
    private fun goToPay(serialNumber: String) {
        startActivity(Intent(this, PaymentActivity::class.java).apply {
            putExtra("fromWhere", "Body")
            putExtra("fee", fee)
            putExtra("serialNumber", serialNumber)
            putExtra("specId", spec?.spec_id ?: 0)
            putExtra("backNumber", backNumber())
        })
    }

    /**
     * Serializes the map with Gson into a request body whose media type the view model supplies.
     */
    private fun json(params: Map<String, Any?>) =
        Gson().toJson(params).toRequestBody(model.mediaType().toMediaType())
}
