/*
 * Binds selectable background URLs. Every row loads its image, and only the row at
 * selectedPosition shows the iv_selected mark.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.InfoOrderEle
import com.cymezo.idPhotoVerify.R

/**
 * @Description: 可选中的背景适配器
 */
class SelectableUrlAdapter(
        context: Context,
        layoutId: Int,
        data: MutableList<InfoOrderEle.UrlBean>
): BaseRecyclerAdapter<InfoOrderEle.UrlBean>(context, layoutId, data) {

    /**
     * The selection is held here rather than on the items. Its value of 0 marks the first row
     * until setSelectedPosition is called.
     */
    private var selectedPosition = 0

    @SuppressLint("SetTextI18n")
    override fun convert(
            holder: BaseViewHolder,
            position: Int,
            item: InfoOrderEle.UrlBean
    ) {
        val ivSelected = holder.findView<ImageView>(R.id.iv_selected)
        if (selectedPosition == position){
            ivSelected.visibility = View.VISIBLE
        }else {
            // Uses GONE rather than INVISIBLE, so the mark takes up no space on the other rows.
            ivSelected.visibility = View.GONE
        }
        holder.loadImage(R.id.iv_body_bg,item.url)
    }

    /**
     * Rebinds every row, so the old mark is hidden and the new one is shown. The position is not
     * checked against the data size.
     */
    fun setSelectedPosition(position: Int){
        selectedPosition = position
        notifyDataSetChanged()
    }

}
