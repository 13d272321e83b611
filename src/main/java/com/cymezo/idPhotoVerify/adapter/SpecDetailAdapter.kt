/*
 * Binds one photo-spec row, showing its name and pixel size. The selected flag picks a filled
 * background with white text, or an outlined one with dark grey text.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import com.cymezo.idPhotoVerify.R
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.SpecInfo

class SpecDetailAdapter(context: Context, layoutId: Int, data: List<SpecInfo>) :
    BaseRecyclerAdapter<SpecInfo>(context, layoutId, data) {

    override fun convert(holder: BaseViewHolder, position: Int, item: SpecInfo) {
        val tvName = holder.findView<TextView>(R.id.tv_name)
        val tvSize = holder.findView<TextView>(R.id.tv_size)

        // photo_params must be non-null on every item, or this throws.
        tvName.text = item.photo_params!!.spec_name
        // px_size needs two entries and is shown width first, e.g. [295, 413] gives "295 x 413
        // px".
        tvSize.text =
            "${item.photo_params!!.px_size[0]} x ${item.photo_params!!.px_size[1]} px"

        val llCrop = holder.findView<LinearLayout>(R.id.ll_crop)
        // Both branches set background and colours, so a recycled row never keeps the other state.
        if (item.photo_params!!.selected) {
            llCrop.setBackgroundResource(R.drawable.background_crop_item_5dp)
            tvName.setTextColor(Color.WHITE)
            tvSize.setTextColor(Color.WHITE)
        } else {
            llCrop.setBackgroundResource(R.drawable.problem_ed_background)
            tvName.setTextColor(Color.parseColor("#363636"))
            tvSize.setTextColor(Color.parseColor("#363636"))
        }
    }
}
