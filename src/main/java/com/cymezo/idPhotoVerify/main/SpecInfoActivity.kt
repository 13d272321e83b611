/*
 * Shows the details of one photo spec or of a custom size and starts photo taking, acting as the
 * IView of SpecInfoContract. initUI creates a SpecInfoPresenter and calls it in a fixed order:
 * face module, subscribe, intent data, list adapter, then spec data. The IView methods below fill
 * text views and a row of colour swatches from the values they are given. onDestroy unsubscribes
 * and releases the face module before the base class tears down. The custom-size path stores its
 * CustomParams so that updateCustomSpec can redraw the colours later.
 */
package com.cymezo.idPhotoVerify.main

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.idPhotoVerify.R

/**
 * 规格详情: a spec (extra "spec") or a custom size (extra "CustomParams"), then on to the camera.
 */
class SpecInfoActivity : BaseActivity(), SpecInfoContract.IView {

    private lateinit var presenter: SpecInfoPresenter
    /**
     * Set only by showCustomParams; while it is null, updateCustomSpec clears the colour row.
     */
    private var customParams: CustomParams? = null

    override fun getView(): Int = R.layout.activity_spec_info

    override fun initUI() {
        presenter = SpecInfoPresenter(this)
        presenter.initFaceModule(this)
        presenter.subscribe()
        presenter.getIntentData()
        presenter.initAdapter(findViewById(R.id.lv_spec_info))
        presenter.getNormalSpecData()
    }

    override fun initEvent() {
        // The listener sits on this TextView, so the clicked view passed on is that TextView.
        findViewById<TextView>(R.id.tv_spec_more).setOnClickListener { presenter.hideOrShowItem(it as TextView) }
        findViewById<View>(R.id.bt_take_pic).setOnNoMultiClick {
            onClick { presenter.takePic() }
        }
    }

    override fun onDestroy() {
        // Presenter teardown runs before super.onDestroy.
        presenter.unSubscribe()
        presenter.releaseFaceModule()
        super.onDestroy()
    }

    override fun hideLoading() {
        LoadingDialog.dismiss()
    }

    override fun showLoading(tip: String) {
        LoadingDialog.showWithTip(this, tip)
    }

    override fun updateCustomSpec() {
        showColors(customParams?.background_color)
    }

    override fun showCustomParams(customParams: CustomParams) {
        this.customParams = customParams
        text(R.id.tv_spec_name, "自定义尺寸")
        val size = customParams.px_size
        // Needs at least two entries; otherwise the pixel text is blanked.
        text(R.id.tv_spec_px, if (size != null && size.size > 1) "${size[0]} × ${size[1]}px" else "")
        text(R.id.tv_spec_file_size, "无要求")
        text(R.id.tv_spec_print, "仅电子照")
        // The extra-info block is hidden for custom sizes.
        findViewById<View>(R.id.ll_spec_more_info).visibility = View.GONE
    }

    override fun showSpecSize(width: String, height: String, isPrint: Boolean, canCustomText: Boolean) {
        // For example "295", "413" and true give "295 × 413px" and "支持冲印".
        text(R.id.tv_spec_px, "$width × ${height}px")
        text(R.id.tv_spec_print, if (isPrint) "支持冲印" else "仅电子照")
    }

    override fun showSpecDetail(
        name: String?, bgColor: List<SpecColorBean>?, sizePx: String, sizeMm: String, format: String?,
        isExpanded: Boolean, total: Int, ppi: Int?
    ) {
        text(R.id.tv_spec_name, name ?: "")
        showColors(bgColor)
        text(R.id.tv_spec_px, sizePx)
        text(R.id.tv_spec_mm, sizeMm)
        text(R.id.tv_spec_format, format ?: "jpg")
        text(R.id.tv_spec_ppi, if (ppi != null) "${ppi}dpi" else "无要求")
        val more = findViewById<TextView>(R.id.tv_spec_more)
        // The toggle appears only for more than 5 items; collapsed, it counts the rest, e.g. total
        // 8 gives "查看其余 3项".
        more.visibility = if (total > 5) View.VISIBLE else View.GONE
        more.text = if (isExpanded) "收起选项" else "查看其余 ${total - 5}项"
    }

    override fun showFileSizeLimit(min: Int?, max: Int?) {
        text(
            R.id.tv_spec_file_size, when {
                min == null && max == null -> "无要求"
                min == null -> "不大于${max}KB"
                max == null -> "不小于${min}KB"
                else -> "$min～${max}KB"
            }
        )
    }

    override fun onReleaseFaceModule() {}

    override fun refreshList() {
        // Asks the list to measure and lay out again after its contents change.
        findViewById<ListView>(R.id.lv_spec_info).requestLayout()
    }

    private fun showColors(colors: List<SpecColorBean>?) {
        val layout = findViewById<LinearLayout>(R.id.ll_spec_colors)
        // Clears the earlier swatches so repeated calls don't stack them.
        layout.removeAllViews()
        val density = resources.displayMetrics.density
        colors?.forEach { color ->
            val tv = TextView(this)
            tv.text = color.color_name
            tv.setTextColor(resources.getColor(R.color.textColor))
            tv.compoundDrawablePadding = (4 * density).toInt()
            // Top-to-bottom gradient; when enc_color is missing the start colour is used twice, so
            // the swatch is a single solid colour.
            val swatch = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(opaque(color.start_color), opaque(color.enc_color ?: color.start_color))
            )
            // The 1-pixel border is not scaled by density.
            swatch.setStroke(1, 0xFFDDDDDD.toInt())
            // A 16 dp square in pixels; for example, density 3 gives 48 px.
            swatch.setSize((16 * density).toInt(), (16 * density).toInt())
            tv.setCompoundDrawablesWithIntrinsicBounds(swatch, null, null, null)
            tv.setPadding(0, 0, (12 * density).toInt(), 0)
            layout.addView(tv)
        }
    }

    /**
     * Forces full alpha onto an RGB value, e.g. 0x123456 becomes 0xFF123456; a null colour becomes
     * opaque white.
     */
    private fun opaque(color: Int?) = 0xFF000000.toInt() or (color ?: 0xFFFFFF)

    private fun text(id: Int, value: String) {
        findViewById<TextView>(id).text = value
    }
}
