/*
 * Binds one Feedback record to each list row: it fills the time, order id and content text, then
 * styles the reply area from the replied flag. BaseRecyclerAdapter calls convert with each bound
 * position and the item at that position.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.Feedback
import com.cymezo.idPhotoVerify.R

class FeedbackAdapter(
    context: Context,
    layoutId: Int,
    data: MutableList<Feedback>
) : BaseRecyclerAdapter<Feedback>(context, layoutId, data) {

    override fun convert(holder: BaseViewHolder, position: Int, item: Feedback) {
        // Null fields are written as empty strings, so a reused row never keeps text from the item
        // it showed before.
        holder.setNullableText(R.id.tv_times_information,item.create_time?:"")
        holder.setNullableText(R.id.tv_information_id, item.order_id?:"")
        holder.setNullableText(R.id.tv_information_content, item.content?:"")
        val ivWatermark = holder.findView<ImageView>(R.id.iv_watermark)
        // The watermark image appears only on replied feedback, and GONE also removes its space
        // from the layout.
        ivWatermark.visibility = if (item.replied) View.VISIBLE else View.GONE
        val tvRepliedContent = holder.findView<TextView>(R.id.tv_replied_content)
        tvRepliedContent.text = item.replied_content ?: ""
        // Both branches set the text colour and the background, because a reused row would
        // otherwise keep the styling of its previous item.
        when(item.replied) {
            true -> {
                tvRepliedContent.setTextColor(Color.parseColor("#FF7700"))
                tvRepliedContent.setBackgroundResource(R.drawable.background_news_read_5dp)
            }
            false -> {
                tvRepliedContent.setTextColor(Color.parseColor("#363636"))
                tvRepliedContent.setBackgroundResource(R.drawable.background_news_unread_5dp)
            }
        }
    }

}
