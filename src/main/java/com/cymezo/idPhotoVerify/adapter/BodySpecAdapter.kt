/*
 * Binds body size specs into rows that show each spec's name and pixel dimensions. The row
 * background switches with the item's selected flag.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.BodySpecsBean
import com.cymezo.idPhotoVerify.R

class BodySpecAdapter(
        context: Context,
        layoutId: Int,
        data: MutableList<BodySpecsBean.ResultBean>
): BaseRecyclerAdapter<BodySpecsBean.ResultBean>(context, layoutId, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(
            holder: BaseViewHolder,
            position: Int,
            item: BodySpecsBean.ResultBean
    ) {

        val name = holder.findView<TextView>(R.id.tv_body_name)
        val px = holder.findView<TextView>(R.id.tv_body_px)

        holder.findView<LinearLayout>(R.id.ll_item_spec).setBackgroundResource(if (item.selected){
            R.drawable.body_white_second_5dp
        }else {
            R.drawable.grey_bg_5dp
        })

        name.text = item.name
        // The first two px_size entries are read as width and height, so [295, 413] becomes
        // "295×413px". px_size must be non-null and hold at least two entries, or the bind throws.
        px.text = "%s×%spx".format(item.px_size!![0],item.px_size!![1])

    }

}
