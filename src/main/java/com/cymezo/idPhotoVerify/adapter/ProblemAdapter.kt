/*
 * Numbers each question title by its place in dataAll, the full list, and not by its place in the
 * shown data. A shortened list therefore keeps the full list's numbering.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.ProblemBean
import com.cymezo.idPhotoVerify.R

class ProblemAdapter(context: Context,
                     layoutId: Int,
                     data: MutableList<ProblemBean>,
                     private var dataAll: MutableList<ProblemBean>) :
    BaseRecyclerAdapter<ProblemBean>(context, layoutId, data) {

    override fun convert(holder: BaseViewHolder, position: Int, item: ProblemBean) {
        // If no title in dataAll matches, itemPosition stays 0 and the item is shown as number 1.
        var itemPosition = 0
        dataAll.forEach {
            if (item.title == it.title) {
                itemPosition = dataAll.indexOf(it)
            }
        }
        // A match at index 2 shows "3、" before the title.
        holder.setNullableText(R.id.tv_question_title,"${itemPosition+1}、${item.title}")
    }

}
