/*
 * Binds each extra-spec row, showing its name and its fee as a yuan price. Both are coloured by
 * the selected flag, which also picks the row's stroked or plain background. After that, the
 * signed-in user's subscription state decides whether the price and its divider stay on screen. It
 * reads an injected UserInfoBean, so that object's result must be filled before rows bind if the
 * price hiding is to apply.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cymezo.idPhotoVerify.R
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.ItemExtraBean
import com.cymezo.baselibrary.model.UserInfoBean

import java.util.Locale

import org.koin.java.KoinJavaComponent

class ExtraSpecAdapter(context: Context, layoutId: Int, data: List<ItemExtraBean>) :
    BaseRecyclerAdapter<ItemExtraBean>(context, layoutId, data) {
    /**
     * Resolved lazily from Koin on first access, which is the first bind, so it reflects whatever
     * user state is in the container at that time.
     */
    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)
    private val context: Context

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, item: ItemExtraBean) {
        val tvExtraSpec = holder.findView<TextView>(R.id.tv_extra_specs)
        val tvPrice = holder.findView<TextView>(R.id.tv_ps_price)
        val ivVip = holder.findView<ImageView>(R.id.iv_vip_ex)
        ivVip.visibility = View.GONE
        tvExtraSpec.text = item.name
        tvExtraSpec.setTextColor(
            tvExtraSpec.resources
                .getColor(if (item.selected) R.color.secondary_color else R.color.text_gray)
        )
        // fee is in fen and is split into whole yuan and a two-digit remainder, e.g. 1250 gives
        // "￥12.50" and 5 gives "￥0.05".
        tvPrice.text = String.format(
            Locale.CHINA,
            "￥%s.%02d",
            (item.fee / 100).toString(),
            item.fee % 100
        )
        tvPrice.setTextColor(
            tvPrice.resources
                .getColor(if (item.selected) R.color.secondary_color else R.color.text_gray)
        )
        val priceDivider = holder.findView<View>(R.id.v_price)
        val llPrice = holder.findView<LinearLayout>(R.id.ll_pricePs)
        tvExtraSpec.text = item.name
        llPrice.background = llPrice.resources
            .getDrawable(if (item.selected) R.drawable.detail_dialog_bg_stroke else R.drawable.detail_dialog_bg)
        // With no user result the row keeps the price it has just been given.
        if (userInfoBean.result == null) {
            return
        }
        // The expiration is compared after multiplying by 1000, so it is treated as seconds
        // against the millisecond clock. A value of 0 skips the check.
        val endTime: Long = userInfoBean.result!!.subscribe_expiration_time
        if (endTime != 0L) {
            // An expiration at or after now hides the price and its divider for this row.
            if (endTime * 1000 >= System.currentTimeMillis()) {
                priceDivider.visibility = View.GONE
                tvPrice.visibility = View.GONE
            }
        }
    }

    init {
        this.context = context
    }
}
