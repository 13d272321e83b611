/*
 * Binds the custom background thumbnails: each row shows its bitmap, outlines the item marked
 * hasSelected, and on click posts the row's position on the "cutAdd" LiveEventBus channel for
 * whichever screen handles the choice.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CutAddBean
import com.cymezo.idPhotoVerify.R

// 自定义背景(相册选择)
class AdapterCutAdd(context: Context, @LayoutRes layoutId: Int, data: MutableList<CutAddBean>) : BaseRecyclerAdapter<CutAddBean>(context, layoutId, data) {

    override fun convert(holder: BaseViewHolder, position: Int, item: CutAddBean) {
        val view = holder.findView<ImageView>(R.id.iv_cut_bg)
        view.setImageBitmap(item.addBitmap)
        if (item.hasSelected) {
            view.setBackgroundResource(R.drawable.bg_cut_button)
        } else {
            // Views are recycled, so an unselected row must clear an outline that a previously
            // bound selected item may have left.
            view.background = null
        }
        view.setOnNoMultiClick {
            onClick {
                // position is the one captured when this row was bound.
                LiveEventBus.get<Int>("cutAdd").post(position)
            }
        }
    }
}
