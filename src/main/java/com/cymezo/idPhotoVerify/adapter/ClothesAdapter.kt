/*
 * Binds each clothes entry to a list row by loading the first image URL of the entry into the
 * picture and putting its group name in the label.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.widget.LinearLayout

import com.cymezo.YicunIDPhoto.R
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.ClothesBean

class ClothesAdapter(context: Context, layoutId: Int, data: List<ClothesBean.DataBean>) :
    BaseRecyclerAdapter<ClothesBean.DataBean>(context, layoutId, data) {

    override fun convert(holder: BaseViewHolder, position: Int, item: ClothesBean.DataBean) {
        val llNoClothes = holder.findView<LinearLayout>(R.id.ll_no_clothes)
        // Only the first element of value is read, so every entry needs at least one; an empty
        // list throws IndexOutOfBoundsException.
        holder.loadImage(R.id.iv_clothes, item.value[0].url)
        holder.setNullableText(R.id.tv_clothes, item.group_name)
    }
}
