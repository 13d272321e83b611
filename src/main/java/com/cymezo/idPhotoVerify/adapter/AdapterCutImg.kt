/*
 * Binds the sticker list: each row loads its string into the image through Glide, and a click
 * records an analytics event named after the row position, then posts the string on the
 * "cutAddImg" LiveEventBus channel.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.idPhotoVerify.R

// 贴纸
class AdapterCutImg(context: Context, @LayoutRes layoutId: Int, data: List<String>) : BaseRecyclerAdapter<String>(context, layoutId, data) {

    private val mContext = context

    override fun convert(holder: BaseViewHolder, position: Int, item: String) {
        val view = holder.findView<ImageView>(R.id.iv_cut_img)
        Glide.with(mContext).load(item).into(view)
        view.setOnNoMultiClick {
            onClick {
                // For row 3 the event is named "贴纸-3".
                AnalyticsHelper.trackEvent(pageName = "PP玩图编辑页", eventName = "贴纸-$position")
                LiveEventBus.get<String>("cutAddImg").post(item)
            }
        }
    }
}
