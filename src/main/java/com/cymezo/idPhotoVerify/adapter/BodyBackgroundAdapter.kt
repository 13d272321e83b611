/*
 * Binds body background choices through BaseRecyclerAdapter. Each row's image view gets a frame
 * drawable chosen by the item's own selected flag, and then the image at the item's url is loaded
 * into that same view.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.BodyBackgroundBean
import com.cymezo.idPhotoVerify.R

class BodyBackgroundAdapter(
        context: Context,
        layoutId: Int,
        data: MutableList<BodyBackgroundBean.ResultBean>
): BaseRecyclerAdapter<BodyBackgroundBean.ResultBean>(context, layoutId, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(
            holder: BaseViewHolder,
            position: Int,
            item: BodyBackgroundBean.ResultBean
    ) {
        // The selection is read from the item rather than kept in the adapter. To move the
        // highlight, the caller must update the flags and refresh.
        holder.findView<ImageView>(R.id.iv_body_bg).setBackgroundResource( if (item.selected){
            R.drawable.body_white_second_17dp
        }else {
            R.drawable.body_white_grey_17dp
        })
        // A null url throws here.
        holder.loadImage(R.id.iv_body_bg,item.url!!)
    }

}
