/*
 * Shows checkable options and keeps at least one of them checked. Each checkbox mirrors its
 * Option.checked flag, and a shared counter follows the user's toggles. An uncheck that would drop
 * the counter to zero is undone, and the list is redrawn.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.CheckBox
import androidx.annotation.LayoutRes
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.Option
import com.cymezo.idPhotoVerify.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class AdapterOption(context: Context, @LayoutRes layoutId: Int, data: MutableList<Option>) : BaseRecyclerAdapter<Option>(context, layoutId, data) {
    /**
     * Starts at 1 and changes only through the toggles below. It is never counted from the data.
     */
    private var checkedCount = 1
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, item: Option) {
        val check = holder.findView<CheckBox>(R.id.cb_cancel)
        check.text = item.content
        // Removing the listener first stops the isChecked assignment below from firing a listener
        // left from an earlier bind and changing the count.
        check.setOnCheckedChangeListener(null)
        check.isChecked = item.checked
        check.setOnCheckedChangeListener { buttonView, isChecked ->
            item.checked = isChecked
            if(item.checked){
                checkedCount += 1
            }else{
                checkedCount -= 1
            }
            // at least one option must stay checked
            if(checkedCount == 0){
                item.checked = true
                check.isChecked = true
                checkedCount += 1
                this.notifyDataSetChanged()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
    }
}
