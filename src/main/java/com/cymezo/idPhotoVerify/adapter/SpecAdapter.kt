/*
 * Lists photo specifications. Each row shows the spec name and one size line that joins the pixel
 * size, the millimetre size and a file-size range. Tapping the right-hand image records an
 * analytics event and opens NewCameraActivity with that SpecInfo. The row also shows an insurance
 * badge and a divider that is hidden on the last row. A gift tag is shown only while
 * AppConfig.isCacheEnabled is true.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.main.NewCameraActivity

class SpecAdapter(private var context: Context, layoutId: Int, data: MutableList<SpecInfo>) :
        BaseRecyclerAdapter<SpecInfo>(context, layoutId, data) {
    /**
     * This is the same list passed to the base class. It is read only to find the last index for
     * the divider.
     */
    private var specList = data


    /**
     * 格式化尺寸范围
     *
     * @param minSize 最小值, 若为null表示没有最小值
     * @param maxSize 最大值, 若为null表示没有最大值
     * @return 按要求显示的字符串
     */
    private fun formatSizeRange(minSize: String?, maxSize: String?): String {
        // Sizes are strings parsed to Int and divided by 1024 with integer division. For example,
        // "10240" and "51200" give "10～50kb", and "1500" becomes 1. When only one bound is given,
        // only that bound is printed with its prefix.
        if (null == minSize && null == maxSize) {
            return "无要求"
        } else if (null == maxSize) {
            return "不小于" + minSize!!.toInt()/1024 + "kb"
        } else if (null == minSize) {
            return "不大于" + maxSize.toInt()/1024 + "kb"
        } else {
            return "${minSize.toInt()/1024}～${maxSize.toInt()/1024}kb"
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, item: SpecInfo) {
        val ivItemRight = holder.findView<ImageView>(R.id.iv_item_right)
        val tvSize = holder.findView<TextView>(R.id.tv_size)
        val ivBottom = holder.findView<View>(R.id.iv_bottom)
        val ivAudit = holder.findView<View>(R.id.iv_audit)
        // The divider is hidden under the last row only.
        ivBottom.visibility = if (position == specList.lastIndex) View.GONE else View.VISIBLE
        holder.setNullableText(R.id.tv_type, item.photo_params!!.spec_name)
        // Only the first two entries of px_size and mm_size are read. Each part ends with " · ",
        // so the three parts join into one line.
        val pxText = item.photo_params!!.px_size[0].toString() + "x" + item.photo_params!!.px_size[1] + "px" + " · "
        val mmText = item.photo_params!!.mm_size!![0].toString() + "x" + item.photo_params!!.mm_size!![1] + "mm" + " · "
        // If file_size is null, both bounds are null and the no-requirement text is shown.
        val size = formatSizeRange(item.photo_params!!.file_size?.get(0),item.photo_params!!.file_size?.get(1))
        tvSize.visibility = View.VISIBLE
        holder.setNullableText(R.id.tv_size, pxText + mmText + size)
        // The listener is replaced on each bind and captures this row's item, so a reused row
        // always opens the spec it shows now.
        ivItemRight.setOnClickListener {
            //神策统计
            AnalyticsHelper.trackEvent(
                "首页",
                item.photo_params!!.spec_name
            )
            val intent = Intent(context, NewCameraActivity::class.java)
            intent.putExtra("specInfo", item)
            intent.putExtra("text", "证件照")
            context.startActivity(intent)
        }
        //是否需要保险
        ivAudit.visibility = if (item.photo_params!!.is_insurance) View.VISIBLE else View.GONE
        // Everything below, the gift tag, runs only when AppConfig.isCacheEnabled is true.
        if(!AppConfig.isCacheEnabled) return
        val tvSpecTop = holder.findView<TextView>(R.id.tv_spec_top)
        //若有赠送内容, 则显示
        if (null == item.extra_spec_info || item.extra_spec_info!!.isEmpty()){
            tvSpecTop.visibility = View.GONE
        } else {
            tvSpecTop.visibility = View.VISIBLE
            // Only the first extra_spec_info entry's name is shown, even when there are several.
            tvSpecTop.text = "赠" + item.extra_spec_info!![0].extra_name
            tvSpecTop.background = tvSpecTop.resources.getDrawable(
                when(position) {
                    0 -> R.drawable.bg_spec_top_first
                    else -> R.drawable.bg_spec_top
                }
            )

        }


    }

}
