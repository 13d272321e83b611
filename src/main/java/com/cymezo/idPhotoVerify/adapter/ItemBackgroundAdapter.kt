/*
 * Loads the image at each background item's url into its row. Unlike BodyBackgroundAdapter, it
 * draws no selection state.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.BodyBackgroundBean
import com.cymezo.idPhotoVerify.R

class ItemBackgroundAdapter(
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
        // A null url makes this bind throw.
        holder.loadImage(R.id.iv_item_bg,item.url!!)
    }

}
