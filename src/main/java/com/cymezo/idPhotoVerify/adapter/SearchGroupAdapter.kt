/*
 * Draws each search group as a list entry. The selected group gets a white background and a
 * visible start marker view. The others get a grey background and the marker is removed from the
 * layout.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.SearchGroupBean
import com.cymezo.idPhotoVerify.R

class SearchGroupAdapter(
        private var context: Context,
        layoutId: Int,
        data: MutableList<SearchGroupBean.ResultBean>
) :
    BaseRecyclerAdapter<SearchGroupBean.ResultBean>(context, layoutId, data) {

    override fun convert(holder: BaseViewHolder, position: Int, item: SearchGroupBean.ResultBean) {
        val tvSpGroup = holder.findView<TextView>(R.id.tv_sp_group)
        val vStart = holder.findView<View>(R.id.v_start)
        tvSpGroup.text = item.name
        // Each branch sets both the marker visibility and the background, so a reused row cannot
        // keep the look of the previously selected group.
        when(item.selected) {
            true -> {
                vStart.visibility = View.VISIBLE
                tvSpGroup.setBackgroundResource(R.color.white)
            }
            false -> {
                vStart.visibility = View.GONE
                tvSpGroup.setBackgroundColor(Color.parseColor("#ECECEC"))
            }
        }
    }

}
