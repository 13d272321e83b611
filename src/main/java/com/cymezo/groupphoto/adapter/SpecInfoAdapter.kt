/*
 * Lists photo specifications, one row each, showing the name, pixel size, millimetre size, file
 * size limits and a check icon driven by hasChecked. getLayoutId and createViewHolder feed the
 * base list adapter, and convert fills each row. formatFileSize turns the byte limits into KB
 * text. Position 0 gets its own view type, but both types get the same layout and holder.
 */
package com.cymezo.groupphoto.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cymezo.baselibrary.base.BaseListAdapter
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.groupphoto.R

class SpecInfoAdapter(context: Context, list: List<SpecInfo>) :
    BaseListAdapter<SpecInfo, SpecInfoAdapter.SpecViewHolder>(context, list) {

    private val firstViewType = 1
    private val otherViewType = 2

    private var lastAnimatedPosition = -1

    inner class SpecViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var specNameView: TextView
        var pxView: TextView
        var mmView: TextView
        var fileView: TextView
        var checkView: ImageView
        var bottomView: View

        init {
            specNameView =
                itemView.findViewById<TextView>(R.id.group_item_search_spec_name)
            pxView = itemView.findViewById<TextView>(R.id.group_item_search_spec_px)
            mmView = itemView.findViewById<TextView>(R.id.group_item_search_spec_mm)
            fileView = itemView.findViewById<TextView>(R.id.group_item_search_spec_file)
            checkView =
                itemView.findViewById<ImageView>(R.id.group_iv_check)
            bottomView =
                itemView.findViewById<View>(R.id.group_view_bottom)
        }
    }

    private fun startAnimator(animator: Animator) {
        animator.setDuration(500).start()
        animator.setInterpolator(DecelerateInterpolator())
    }

    // slides an item in from the right the first time its position is reached
    private fun animateEntrance(viewHolder: RecyclerView.ViewHolder?) {
        if (viewHolder!!.layoutPosition > lastAnimatedPosition) {
            val item = viewHolder.itemView
            val animator =
                ObjectAnimator.ofFloat(item, "translationX", item.rootView.width.toFloat(), 0f)
            startAnimator(animator)
            lastAnimatedPosition = viewHolder.layoutPosition
        }
    }

    // file_size holds [min, max] in bytes; shown in KB
    private fun formatFileSize(spec: SpecInfo): String {
        // Index 1 is the upper limit and index 0 the lower one; a null or blank entry counts as no
        // limit. Integer division rounds down, so "1500" gives 1 KB.
        val maxSize = if (spec.photo_params!!.file_size?.get(1) != null &&
            "" != spec.photo_params!!.file_size?.get(1)
        ) Integer.valueOf(spec.photo_params!!.file_size?.get(1) ?: "0") / 1024 else null
        val minSize = if (spec.photo_params!!.file_size!![0] != null &&
            "" != spec.photo_params!!.file_size!![0]
        ) Integer.valueOf(spec.photo_params!!.file_size?.get(0) ?: "0") / 1024 else null

        // With both limits, "10240" and "20480" give "10～20KB". With one limit, a fixed prefix
        // goes before that single value. With neither, a fixed text is returned.
        if (maxSize == null && minSize == null) return "无要求"
        return if (maxSize == null) "不小于$minSize" + "KB" else if (minSize == null) "不大于$maxSize" + "KB" else minSize.toString() + "～" + maxSize + "KB"
    }


    override fun onViewAttachedToWindow(holder: SpecViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun getItemViewType(position: Int): Int {
        // createViewHolder ignores viewType, so the first row differs from the others only by its
        // type number.
        return if (position == 0) firstViewType else otherViewType
    }


    override fun getLayoutId(): Int {
        return R.layout.group_item_search_specs
    }

    @SuppressLint("SetTextI18n")
    override fun convert(viewHolder: SpecViewHolder, item: SpecInfo, position: Int) {
        viewHolder.specNameView.text = item.photo_params!!.spec_name
        // px_size must hold at least two entries; the values 295 and 413 show as "295×413px".
        viewHolder.pxView.text = String.format(
            "%s×%spx", item.photo_params!!.px_size[0], item.photo_params!!.px_size[1]
        )
        viewHolder.mmView.text = String.format(
            "%s×%smm",
            item.photo_params!!.mm_size?.get(0),
            item.photo_params!!.mm_size?.get(1)
        )
        // hasChecked picks the chosen or the normal icon; the adapter only reads it.
        viewHolder.checkView.setImageResource(if (item.hasChecked) R.mipmap.group_choiced_icon else R.mipmap.group_choicenormal_icon)
        viewHolder.fileView.text = "文件大小：" + formatFileSize(item)
        // Hides the divider under the last row only; other rows set it visible again because their
        // views may be reused.
        if (position == itemCount - 1) viewHolder.bottomView.visibility = View.GONE else viewHolder.bottomView.visibility = View.VISIBLE
    }

    override fun createViewHolder(itemView: View, viewType: Int): SpecViewHolder {
        return SpecViewHolder(itemView)
    }

}
