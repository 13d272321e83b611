/*
 * Draws each Layer as a text tab whose text colour, background and side padding follow its
 * selected flag. The selected tab gets a drawable background and wider padding (15dp against
 * 10dp), so it stands out from the rest.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.Layer
import com.cymezo.baselibrary.utils.DisplayUtil
import com.cymezo.idPhotoVerify.R

class LayerAdapter(private var context: Context, layoutId: Int, data: MutableList<Layer>) :
        BaseRecyclerAdapter<Layer>(context, layoutId, data) {
    /**
     * Both paddings are converted from dp to pixels once, when the adapter is built, and every
     * bound row reuses them.
     */
    val paddingSmall = DisplayUtil(context).dp2px(10f)
    val paddingLarge = DisplayUtil(context).dp2px(15f)

    override fun convert(holder: BaseViewHolder, position: Int, item: Layer) {
        val tvLayer = holder.findView<TextView>(R.id.tv_layer)
        tvLayer.text = item.name
        tvLayer.setTextColor(Color.parseColor(if (item.selected) "#FFFFFF" else "#7F7F7F"))
        if (item.selected) {
            tvLayer.setBackgroundResource(R.drawable.second_checked_4dp)
        } else {
            // Unselected tabs get a fully transparent colour instead of no change, which clears a
            // highlight left on a reused row.
            tvLayer.setBackgroundColor(Color.parseColor("#00000000"))
        }
        if (item.selected) {
            tvLayer.setPadding(paddingLarge, 0, paddingLarge, 0)
        } else {
            tvLayer.setPadding(paddingSmall, 0, paddingSmall, 0)
        }

    }
}
