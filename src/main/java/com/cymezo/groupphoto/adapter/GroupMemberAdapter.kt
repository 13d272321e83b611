/*
 * Binds group members to rows. Each row loads the member picture through AspectRatioTarget, shows
 * the first member_info value as text and can show a check icon. When checkable is true, the icon
 * is visible and reflects hasChecked. Tapping the icon reports the row position to the registered
 * OnCheckListener. The adapter itself never changes hasChecked.
 */
package com.cymezo.groupphoto.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.GroupDetailResultBean
import com.cymezo.groupphoto.R

class GroupMemberAdapter(
    context: Context,
    layoutId: Int,
    data: List<GroupDetailResultBean.MembersBean>
) : BaseRecyclerAdapter<GroupDetailResultBean.MembersBean>(context, layoutId, data) {

    private val mContext: Context

    private var checkable: Boolean = false

    private var checkListener: OnCheckListener? = null

    override fun convert(
        holder: BaseViewHolder, position: Int,
        item: GroupDetailResultBean.MembersBean
    ) {
        val imageView = holder.findView<ImageView>(R.id.group_iv_detail)
        // The target sets the image view's height from its width and the bitmap's aspect ratio, so
        // each row takes its picture's proportions.
        Glide.with(mContext).asBitmap().load(item.member_pic_url).into(AspectRatioTarget(imageView))

        val checkView: ImageView = holder.findView<ImageView>(R.id.group_item_check)
        checkView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (checkListener != null)
                    checkListener!!.onCheckClick(position)
            }
        })
        if (checkable) {
            checkView.setVisibility(View.VISIBLE)
        } else {
            checkView.setVisibility(View.GONE)
        }

        // hasChecked is read only in checkable mode, where it must be non-null.
        if (checkable) {
            if (item.hasChecked!!) {
                checkView.setImageResource(R.mipmap.group_check)
            } else {
                checkView.setImageResource(R.mipmap.group_uncheck)
            }
        }

        // Only the first member_info entry is shown; a null or empty list leaves the text view
        // untouched.
        if (item.member_info != null && !item.member_info.isEmpty()) {
            holder.setNullableText(
                R.id.group_tv_detail,
                item.member_info[0].value!!
            )
        }
    }

    /**
     * Takes effect only for rows bound afterwards; visible rows change once the list is refreshed.
     */
    fun setCheckable(checkable: Boolean) {
        this.checkable = checkable
    }

    fun setOncheckListener(onCheckListener: OnCheckListener) {
        this.checkListener = onCheckListener
    }

    init {
        this.mContext = context
    }

    interface OnCheckListener {
        fun onCheckClick(position: Int)
    }
}
