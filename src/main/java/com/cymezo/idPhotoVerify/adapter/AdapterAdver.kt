/*
 * Shows a list of advertisement results: for each row the base adapter hands over, the item's
 * img_url is loaded with Glide into the row's circular image view.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import androidx.annotation.LayoutRes
import com.android.library.YLCircleImageView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.AdverBean
import com.cymezo.idPhotoVerify.R

class AdapterAdver(context: Context, @LayoutRes layoutId: Int, data: MutableList<AdverBean.Result>) : BaseRecyclerAdapter<AdverBean.Result>(context, layoutId, data) {

    /**
     * Kept so that convert can start each Glide load from the context the adapter was built with.
     */
    private val mContext = context

    override fun convert(holder: BaseViewHolder, position: Int, item: AdverBean.Result) {
        val view = holder.findView<YLCircleImageView>(R.id.iv_activities)
        Glide.with(mContext).load(item.img_url).into(view)
    }
}
