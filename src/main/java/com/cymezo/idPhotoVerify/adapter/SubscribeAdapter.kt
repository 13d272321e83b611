/*
 * Shows a user's subscription records. Each record shows the membership length as a number plus a
 * unit, and its expiration and payment times formatted from seconds.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.SubscribResult
import com.cymezo.idPhotoVerify.R
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SubscribeAdapter(context: Context, layoutId: Int, data: MutableList<SubscribResult>) :
    BaseRecyclerAdapter<SubscribResult>(context, layoutId, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, item: SubscribResult) {
        val tvTimesSub = holder.findView<TextView>(R.id.tv_times_sub)
        val tvTimesEndSub = holder.findView<TextView>(R.id.tv_times_end_sub)
        val tvEndtimeSub = holder.findView<TextView>(R.id.tv_endtime_sub)
        val tvStarttimeSub = holder.findView<TextView>(R.id.tv_starttime_sub)
        //会员Value
        tvTimesSub.text = item.value.toString()
        // ROUND_HALF_UP rounds value/31 to a whole month: 62 gives 2, and 46 (1.48) gives 1.
        val months = BigDecimal(item.value.toDouble() / 31).setScale(0, BigDecimal.ROUND_HALF_UP)
        // Below 31 the length is shown in days, so 30 stays "30". From 31 up, the rounded months
        // overwrite the text set above.
        if (item.value < 31) {
            tvTimesSub.text = item.value.toString()
            tvTimesEndSub.text = "天"
        } else {
            tvTimesSub.text = months.toInt().toString()
            tvTimesEndSub.text = "个月"
        }
        //过期时间
        val expireTime = expireTimeFormat.format(Date(item.expiration_time * 1000L))
        // Both times are stored in seconds and multiplied by 1000L to get the milliseconds Date
        // expects. The Long product avoids Int overflow.
        tvEndtimeSub.text = expireTime
        //开通时间
        val openTime = openTimeFormat.format(Date(item.payment_time * 1000L))
        tvStarttimeSub.text = openTime
    }

    /**
     * Property initialisers run when the adapter is built, before any convert call, so these
     * formatters are ready even though they are declared after convert. The Chinese prefix is not
     * a pattern letter, so it is printed literally.
     */
    private val expireTimeFormat = SimpleDateFormat("有效期至：yyyy-MM-dd HH:mm", Locale.CHINA)
    private val openTimeFormat = SimpleDateFormat("开通时间：yyyy-MM-dd HH:mm", Locale.CHINA)
}
