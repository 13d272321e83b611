/*
 * Lists text colour swatches for the edit page. Each item's bgUrl holds a colour string, which is
 * parsed into a rounded GradientDrawable for the swatch. The surrounding layout gets a selected or
 * empty frame from hasSelected. A click logs analytics and posts that same colour string on the
 * "cutAddText" LiveEventBus channel.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import com.android.library.YLCircleImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CutBgUrl
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.DensityTool
import com.cymezo.idPhotoVerify.R

class AdapterCutText(context: Context, @LayoutRes layoutId: Int, data: MutableList<CutBgUrl>) : BaseRecyclerAdapter<CutBgUrl>(context, layoutId, data) {

    private val mContext = context
    /**
     * Turns the 15dp corner radius into pixels for this context's screen density.
     */
    private val densityTool = DensityTool(mContext)

    @SuppressLint("CheckResult")
    override fun convert(holder: BaseViewHolder, position: Int, item: CutBgUrl) {

        val view = holder.findView<YLCircleImageView>(R.id.iv_cut_text)
        val llCutText = holder.findView<LinearLayout>(R.id.ll_cut_text)

        val bgDrawable = GradientDrawable()
        // Color.parseColor throws IllegalArgumentException unless bgUrl is a colour string such as
        // "#RRGGBB" or "#AARRGGBB". A new drawable is built on every bind.
        bgDrawable.setColor(Color.parseColor(item.bgUrl))
        bgDrawable.cornerRadius = densityTool.dp2px(15F).toFloat()
        view.setBackgroundDrawable(bgDrawable)

        if (item.hasSelected) {
            llCutText.setBackgroundResource(R.drawable.bg_cut_button_ov)
        } else {
            llCutText.setBackgroundResource(R.drawable.bg_cut_null)
        }

        view.setOnNoMultiClick {
            onClick {
                AnalyticsHelper.trackEvent(pageName = "PP玩图编辑页",
                    eventName = "文字颜色-$position"
                )
                // Observers receive the raw string, not a parsed colour int.
                LiveEventBus.get<String>("cutAddText").post(item.bgUrl)
            }
        }
    }
}
