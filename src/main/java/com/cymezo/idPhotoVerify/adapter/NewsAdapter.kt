/*
 * Binds news results to rows: it fills in the creation time, the title and the summary, and loads
 * the image from img_url into a rounded image view with Glide.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import com.android.library.YLCircleImageView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.AdverBean
import com.cymezo.idPhotoVerify.R

class NewsAdapter(private val context: Context, layoutId: Int, data: MutableList<AdverBean.Result>) :
        BaseRecyclerAdapter<AdverBean.Result>(context, layoutId, data) {

    override fun convert(holder: BaseViewHolder, position: Int, item: AdverBean.Result) {
        holder.setNullableText(R.id.tv_times,item.create_time?:"")
        val ivNews = holder.findView<YLCircleImageView>(R.id.iv_news)
        // Glide loads the image in the background and sets it into ivNews when it is ready, so the
        // text fields are shown before the picture.
        Glide.with(context).load(item.img_url).into(ivNews)
        holder.setNullableText(R.id.tv_news_title, item.name?:"")
        holder.setNullableText(R.id.tv_news_content, item.summary?:"")
    }

}
