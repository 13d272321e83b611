/*
 * Renders group names as selectable tabs. Every row shows its groupName, and the selecteded flag
 * chooses between secondary-colour text on a pale background and primary-colour text on white.
 * Both branches set text, colour and background, so a row that is bound again never keeps the
 * other state's look.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.GroupName
import com.cymezo.idPhotoVerify.R

class AdapterGroupName(context: Context, @LayoutRes layoutId: Int, data: MutableList<GroupName>) : BaseRecyclerAdapter<GroupName>(context, layoutId, data) {

    override fun convert(holder: BaseViewHolder, position: Int, item: GroupName) {

        val textView = holder.findView<TextView>(R.id.tv_clothes_name)

        if(item.selecteded){
            textView.text = item.groupName
            textView.setTextColor(textView.resources.getColor(R.color.secondary_color))
                textView.setBackgroundColor(Color.parseColor("#fffffaef"))
        }else{
                textView.text = item.groupName
                textView.setTextColor(textView.resources.getColor(R.color.colorPrimary))
                textView.setBackgroundColor(Color.WHITE)
        }
    }
}
