/*
 * Binds one page per `GroupListBean`. A null or empty `result` shows placeholder text chosen by
 * page position. Otherwise a new `GroupItemAdapter` over `result` is attached to the nested
 * `RecyclerView`. Row clicks and the nested adapter's photo, download and share callbacks are all
 * forwarded to the single `OnGroupItemClickListener` set through `setOnGroupItemClickListener`.
 */
package com.cymezo.groupphoto.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.model.GroupListBean
import com.cymezo.groupphoto.R

class GroupListAdapter : BaseRecyclerAdapter<GroupListBean> {

    private val mContext: Context

    /**
     * Read only at tap time through `?.`, so a listener set after pages were bound still receives
     * their events; while null, events are dropped.
     */
    private var listener: OnGroupItemClickListener? = null

    public fun setOnGroupItemClickListener(onGroupItemClick: OnGroupItemClickListener) {
        listener = onGroupItemClick
    }

    constructor(context: Context, layoutId: Int, data: MutableList<GroupListBean>) : super(
        context,
        layoutId,
        data
    ) {
        mContext = context
    }

    override fun convert(holder: BaseViewHolder, position: Int, item: GroupListBean) {
        val groupVpTv = holder.findView<TextView>(R.id.group_vp_tv)
        val groupVpList = holder.findView<RecyclerView>(R.id.group_vp_list)
        // 传送数据给Viewpage
        if (item.result.isNullOrEmpty()) {
            groupVpTv.visibility = View.VISIBLE
            groupVpList.visibility = View.GONE
            // Position 0 gets the first message and every other position the second, so page order
            // decides which placeholder appears.
            groupVpTv.text = (if (position == 0) {
                "还未创建任何团体"
            } else {
                "还未加入任何团体"
            })
        } else {
            groupVpTv.visibility = View.GONE
            groupVpList.visibility = View.VISIBLE
            // A fresh nested adapter is built on every bind, and the `!!` cannot throw here
            // because `isNullOrEmpty` was already false.
            val groupItemAdapter = GroupItemAdapter(
                mContext,
                R.layout.group_item_viewpager,
                item.result!!
            )
            groupVpList.adapter = groupItemAdapter
            groupItemAdapter.setOnItemClickListener(object :
                OnItemClickListener<GroupListBean.ResultBean> {

                // The inner row position is ignored; only the tapped item is passed on.
                override fun onItemClick(view: View, position: Int, item: GroupListBean.ResultBean) {
                    listener?.onGroupClick(item)
                }
            })
            groupItemAdapter.setOnVpItemClickListener(object :
                GroupItemAdapter.OnGroupItemActionListener {
                override fun onShare(item: GroupListBean.ResultBean) {
                    listener?.onVpShare(item)
                }

                override fun onDownload(item: GroupListBean.ResultBean) {
                    listener?.onVpDownload(item)
                }

                override fun onPhoto(item: GroupListBean.ResultBean) {
                    listener?.onVpPhoto(item)
                }
            })
        }
    }

    /**
     * `onGroupClick` fires for a tap on a whole row, while the three `onVp` methods mirror
     * `GroupItemAdapter`'s photo, download and share buttons.
     */
    interface OnGroupItemClickListener {
        fun onGroupClick(resultBean: GroupListBean.ResultBean)
        fun onVpShare(item: GroupListBean.ResultBean)
        fun onVpDownload(item: GroupListBean.ResultBean)
        fun onVpPhoto(item: GroupListBean.ResultBean)

    }
}
