/*
 * Lists background choices for the edit page. Each row loads the item's bgUrl with Glide and is
 * outlined while hasSelected is true. A click logs an analytics event and posts a CutBgEvent on
 * the "cutAddBg" LiveEventBus channel. The adapter never changes hasSelected itself, so the
 * outline only moves when the data is changed and the rows are bound again.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CutBgEvent
import com.cymezo.baselibrary.model.CutBgUrl
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.idPhotoVerify.R

/**
 * mIndex is passed unchanged into every posted event, next to the clicked position.
 */
class AdapterCutBg(context: Context, @LayoutRes layoutId: Int, data: MutableList<CutBgUrl>,private val mIndex : Int) : BaseRecyclerAdapter<CutBgUrl>(context, layoutId, data) {

    private val mContext = context

    @SuppressLint("CheckResult")
    override fun convert(holder: BaseViewHolder, position: Int, item: CutBgUrl) {

        val view = holder.findView<ImageView>(R.id.iv_cut_bg)

        Glide.with(mContext).load(item.bgUrl).into(view)

        if(item.hasSelected){
            view.setBackgroundResource(R.drawable.bg_cut_button)
        }else{
            // Clearing the background undoes an outline left from an earlier bind of this view.
            view.background = null
        }

        view.setOnNoMultiClick {
            onClick {
                AnalyticsHelper.trackEvent(pageName = "PP玩图编辑页",
                    eventName = "背景-$position"
                )
                // The position is the one captured when the row was bound, so the third row sends
                // CutBgEvent(mIndex, 2).
                val event : CutBgEvent = CutBgEvent(mIndex, position )
                LiveEventBus.get<CutBgEvent>("cutAddBg").post(event)
            }
        }
    }
}
