/*
 * Binds one group entry per row. It fills in the name, spec and colour, the member count against
 * the preset count, and the deadline. It then shows either a recovery code with a copy button or a
 * contact number, and sets the status badge and visible action buttons from `state` and whether
 * `owner_code` is empty. Photo, download and share taps go through `OnNoMultiClickListener` to the
 * listener given to `setOnVpItemClickListener`. Copy logs an analytics event and puts the code on
 * the system clipboard.
 */
package com.cymezo.groupphoto.adapter

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.OnNoMultiClickListener
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.GroupListBean
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.groupphoto.R
import com.umeng.analytics.MobclickAgent

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GroupItemAdapter : BaseRecyclerAdapter<GroupListBean.ResultBean> {
    private var mContext: Context

    /**
     * Stays null until `setOnVpItemClickListener` is called, and the `?.` calls in `convert` make
     * button taps do nothing until then.
     */
    private var listener: OnGroupItemActionListener? = null

    constructor(context: Context, layoutId: Int, data: MutableList<GroupListBean.ResultBean>) : super(context, layoutId, data) {
        mContext = context
    }


    /**
     * Records the click event first, then replaces the primary clip with a plain-text clip
     * carrying the fixed label and the given code.
     */
    private fun copyToClipboard(orgCode: String) {
        MobclickAgent.onEvent(mContext, CountClick.GroupListCopy.key)
        val clipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText("团体编号：", orgCode))
        LogHelper.d("团体编号复制成功")
    }

    fun setOnVpItemClickListener(listener: OnGroupItemActionListener) {
        this.listener = listener
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, item: GroupListBean.ResultBean) {
        holder.setNullableText(R.id.group_item_name, item.organization_name)
        holder.setNullableText(R.id.group_item_spec, "规格：${item.spec_name} | ${item.color_name}")
        holder.setNullableText(R.id.group_item_phone, "联系管理者：${item.owner_number}")
        // Shows joined count over `preset_count`, so 12 and 30 display as 12/30.
        holder.setNullableText(R.id.group_item_num, "${item.count}" + "/" + "${item.preset_count}")
        val status = holder.findView<TextView>(R.id.group_tv_status)
        val groupPhoto = holder.findView<TextView>(R.id.group_item_photo)
        val groupDown = holder.findView<TextView>(R.id.group_item_down)
        val groupShare = holder.findView<TextView>(R.id.group_item_share)
        val groupPhone = holder.findView<TextView>(R.id.group_item_phone)
        val findCopy = holder.findView<TextView>(R.id.group_item_copy)
        val bottomLl = holder.findView<LinearLayout>(R.id.group_ll_item_bottom)
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // `end_time` is read as seconds and multiplied by 1000L to get the milliseconds `Date`
        // expects, so 1700000000 becomes 1700000000000; the Long literal makes the product a Long.
        holder.setNullableText(R.id.group_item_date, "截止日期：${format.format(Date(item.end_time * 1000L))}")
        // Both branches set the phone text and the copy button's visibility, so a recycled holder
        // never keeps the previous row's code or button.
        if (item.owner_code.isNotEmpty()) {
            groupPhone.text = "找回码（该码可找回团体）：${item.owner_code}"
            findCopy.visibility = View.VISIBLE
            findCopy.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    copyToClipboard(item.owner_code)
                }

            })
        }else{
            groupPhone.text = "联系管理者：${item.owner_number}"
            findCopy.visibility = View.GONE
        }

        // Only states 0 and 1 change the badge and buttons; any other value leaves these views as
        // the holder last showed them.
        when (item.state) {
            0 -> {
                status.text = "进行中"
                status.background = status.resources.getDrawable(R.drawable.group_second_bg_tr_bl_8dp)
                // In an open group, an entry with a recovery code also gets download; without one,
                // download is hidden while photo and share stay.
                if (item.owner_code.isNotEmpty()) {
                    bottomLl.visibility = View.VISIBLE
                    groupDown.visibility = View.VISIBLE
                    groupPhoto.visibility = View.VISIBLE
                    groupShare.visibility = View.VISIBLE
                }else{
                    bottomLl.visibility = View.VISIBLE
                    groupDown.visibility = View.GONE
                    groupPhoto.visibility = View.VISIBLE
                    groupShare.visibility = View.VISIBLE
                }
            }
            1 -> {
                status.text = "已关闭"
                status.background = status.resources.getDrawable(R.drawable.group_grey_bg_tr_bl_8dp)
                // In a closed group, an entry with a code keeps only download; one without a code
                // hides the whole bottom bar.
                if (item.owner_code.isNotEmpty()) {
                    bottomLl.visibility = View.VISIBLE
                    groupDown.visibility = View.VISIBLE
                    groupPhoto.visibility = View.GONE
                    groupShare.visibility = View.GONE
                } else {
                    bottomLl.visibility = View.GONE
                }
            }
        }
        // Listeners are set again on every bind, so each button reports the item now bound rather
        // than an earlier item shown by this recycled holder.
        groupPhoto.setOnClickListener(object : OnNoMultiClickListener(){
            override fun onNoMultiClick(v: View) {
                listener?.onPhoto(item)
            }
        })
        groupDown.setOnClickListener(object : OnNoMultiClickListener(){
            override fun onNoMultiClick(v: View) {
                listener?.onDownload(item)
            }
        })
        groupShare.setOnClickListener(object : OnNoMultiClickListener(){
            override fun onNoMultiClick(v: View) {
                listener?.onShare(item)
            }
        })
    }
    /**
     * Each callback receives the item of the row whose button was tapped.
     */
    interface OnGroupItemActionListener {
        fun onShare(item: GroupListBean.ResultBean)
        fun onDownload(item: GroupListBean.ResultBean)
        fun onPhoto(item: GroupListBean.ResultBean)
    }

}
