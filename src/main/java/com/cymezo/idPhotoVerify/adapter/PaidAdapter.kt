/*
 * Draws purchasable membership plans as cards. The selected plan gets a highlighted background and
 * text colours. The price is stored as an integer count of hundredths and shown with two decimals.
 * The duration label is in days below 31 and in rounded 31-day months from 31 up.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.PaidData
import com.cymezo.idPhotoVerify.R
import java.math.BigDecimal
import java.util.Locale

class PaidAdapter(
        context: Context,
        layoutId: Int,
        data: MutableList<PaidData>
) :
    BaseRecyclerAdapter<PaidData>(context, layoutId, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, item: PaidData) {
        val vSub = holder.findView<ConstraintLayout>(R.id.v_sub)
        val tvSubTop = holder.findView<TextView>(R.id.tv_sub_top)
        val tvSubPrice = holder.findView<TextView>(R.id.tv_sub_price)
        val tvSubBottom = holder.findView<TextView>(R.id.tv_sub_bottom)
        // Every style property is set in both states, so a reused card never keeps the highlight
        // of its previous plan.
        vSub.setBackgroundResource(
            if (item.selected) R.drawable.bg_preview_5dp
            else R.drawable.bg_preview_no_5dp
        )
        tvSubTop.setTextColor(Color.parseColor(if (item.selected) "#C57D12" else "#334761"))
        tvSubTop.text = item.name
        tvSubBottom.setTextColor(Color.parseColor(if (item.selected) "#C57D12" else "#878787"))
        //保留整数, 0.5就"向上"  9.5->10,  -9.5->-10
        val months = BigDecimal(item.value.toDouble() / 31).setScale(0, BigDecimal.ROUND_HALF_UP)
        // Integer division and remainder split the price, and %02d pads the second part: 1990
        // gives "19.90", and 5 gives "0.05".
        val priceText=String.format(Locale.getDefault(),"%s.%02d",item.price/100,item.price%100)
        tvSubPrice.text = priceText
        // Under 31 days the label is in days.
        if (item.value < 31) {
            tvSubBottom.text = item.value.toString()+"天会员"
            // Returning here skips the month label, so the months value goes unused for short
            // plans.
            return
        }
        // With a plan of 365 days, 365/31 ≈ 11.77, which rounds to 12 months. With 45 days, 1.45
        // rounds to 1 month.
        tvSubBottom.text = months.toInt().toString()+"个月会员"

    }

}
