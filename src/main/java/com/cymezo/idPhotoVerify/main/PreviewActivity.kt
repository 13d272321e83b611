/*
 * Builds one tappable chip per background colour of the spec, or of the custom size, and shows the
 * cut photo for the chosen colour. PreviewViewModel writes the price straight into the price views
 * and is told again whenever the multi-colour toggle flips. The pay button reads the shown price
 * back from tv_preview_price, multiplies it by 100 and posts it to model.price, whose observer
 * opens PaymentActivity.
 */
package com.cymezo.idPhotoVerify.main

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.respository.PreviewRepository
import com.cymezo.idPhotoVerify.viewmodel.PreviewViewModel
import kotlinx.android.synthetic.main.activity_photo_preview.*
import kotlin.math.roundToInt

/**
 * 证件照预览页: extras "data" (CutResponseBean), "spec" (SpecInfo) or "customParams", "clothes".
 * Shows the photo on each background colour of the spec; 去支付 opens PaymentActivity ("Preview").
 */
class PreviewActivity : BaseActivity() {

    private var data: CutResponseBean? = null
    private var spec: SpecInfo? = null
    private var customParams: CustomParams? = null
    private var colors: List<SpecColorBean> = emptyList()
    private var multi = false

    private val model by lazy {
        ViewModelProvider(this, PreviewViewModel.PreviewVMFactory(PreviewRepository.getInstance()))
            .get(PreviewViewModel::class.java)
    }

    override fun getView() = R.layout.activity_photo_preview

    @SuppressLint("SetTextI18n")
    override fun initUI() {
        data = intent.getSerializableExtra("data") as CutResponseBean?
        spec = intent.getSerializableExtra("spec") as SpecInfo?
        customParams = intent.getSerializableExtra("customParams") as CustomParams?
        colors = spec?.photo_params?.background_color ?: customParams?.background_color ?: emptyList()
        tv_preview_name.text = spec?.photo_params?.spec_name ?: data?.result?.spec_name ?: "自定义尺寸"
        tv_preview_serial.text = "照片编号：" + (data?.result?.serial_number ?: "")
        colors.forEachIndexed { index, color ->
            val rgb = color.start_color ?: 0xffffff
            ll_preview_colors.addView(TextView(this).apply {
                text = color.color_name
                gravity = Gravity.CENTER
                setPadding(24, 12, 24, 12)
                // start_color packs red, green and blue as 0xRRGGBB, so 0x438EDB splits into 0x43,
                // 0x8E and 0xDB; a null colour counts as white.
                setBackgroundColor(Color.rgb(rgb shr 16 and 0xff, rgb shr 8 and 0xff, rgb and 0xff))
                // Only pure white 0xffffff gets black text.
                setTextColor(if (rgb == 0xffffff) Color.BLACK else Color.WHITE)
                setOnClickListener { showColor(index) }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginEnd = 16 })
        }
        // The first colour is highlighted and shown before any tap.
        showColor(0)
        // colors.size is passed along with the multi flag, which starts false.
        model.updatePrice(tv_preview_price, tv_preview_offer, multi, colors.size, tv_preview_price_start)
        model.updateMultiChoose(multi, iv_preview_multi)
        model.price.observe(this, Observer { price -> goToPay(price) })
    }

    override fun initEvent() {
        ll_preview_multi.setOnClickListener {
            multi = !multi
            model.chooseMulti.value = multi
            model.updatePrice(tv_preview_price, tv_preview_offer, multi, colors.size, tv_preview_price_start)
            model.updateMultiChoose(multi, iv_preview_multi)
        }
        tv_preview_pay.setOnNoMultiClick {
            // The shown price is multiplied by 100, so "12.5" becomes 1250.0. Text that is not a
            // plain number makes toFloat throw.
            setClickAction { model.price.value = tv_preview_price.text.toString().toFloat() * 100 }
        }
    }

    /** Shows the photo on the colour at index; the colours with no own photo show the first. */
    private fun showColor(index: Int) {
        for (i in 0 until ll_preview_colors.childCount) {
            ll_preview_colors.getChildAt(i).alpha = if (i == index) 1f else 0.5f
        }
        val urls = data?.result?.urls
        // An index past the end of urls, or no urls at all, falls back to the single url.
        Glide.with(this).load(urls?.getOrNull(index) ?: data?.result?.url).into(iv_preview)
    }

    private fun goToPay(price: Float) {
        val payIntent = Intent(this, PaymentActivity::class.java)
        payIntent.putExtra("fromWhere", "Preview")
        // roundToInt absorbs float error, so 1249.9999 becomes 1250.
        payIntent.putExtra("fee", price.roundToInt())
        payIntent.putExtra("serialNumber", data?.result?.serial_number)
        // -4 marks a custom size, as in NewCameraActivity.
        payIntent.putExtra("specId", spec?.photo_params?.spec_id ?: -4)
        // With multi on, a three-colour spec sends 3; otherwise 0.
        payIntent.putExtra("backNumber", if (multi) colors.size else 0)
        payIntent.putExtra("clothes", intent.getBooleanExtra("clothes", false))
        startActivity(payIntent)
    }
}
