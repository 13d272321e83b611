/*
 * Shows body model choices: each row loads the item's model_url into one image view, and the
 * item's own selected flag decides whether that view gets the highlight background.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.BodyModelsBean
import com.cymezo.idPhotoVerify.R

class AdapterBodyModel(context: Context, @LayoutRes layoutId: Int, data: MutableList<BodyModelsBean.ResultBean.ValueBean>) : BaseRecyclerAdapter<BodyModelsBean.ResultBean.ValueBean>(context, layoutId, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, item: BodyModelsBean.ResultBean.ValueBean) {
        // model_url is asserted non-null here, so an item with a null URL throws before anything
        // is drawn.
        holder.loadImage(R.id.iv_model ,item.model_url!!)
        val iv = holder.findView<ImageView>(R.id.iv_model)
        if(item.selected){
            iv.setBackgroundResource(R.drawable.model_item_bg)
        }else{
            // Both branches set a background, so a holder that is bound again never keeps an
            // earlier item's highlight.
            iv.setBackgroundResource(R.color.transparent)
        }
    }
}
