/*
 * Lists search results for photo specifications, one row per spec. Each row shows the spec's name,
 * pixel and millimetre sizes, a file-size label and an optional badge, and opens the camera screen
 * for the chosen spec. Rows slide in from the right the first time a position beyond any already
 * shown is attached, so scrolling back up does not replay the animation. During convert,
 * formatFileSize turns the byte-string bounds into a KB label.
 */
package com.cymezo.idPhotoVerify.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.base.BaseListAdapter
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.main.NewCameraActivity

class SpecSearchAdapter(private val mContext:Context, specs: List<SpecInfo>) :
    BaseListAdapter<SpecInfo, SpecSearchAdapter.SpecViewHolder>(mContext,specs){

    /**
     * Highest layout position already animated. Starting at -1 lets position 0 animate when it is
     * first attached.
     */
    private var lastPosition:Int = -1

    private val typeFirst = 1
    private val typeOther = 2

    private fun playAnimation(animator:Animator) {
        animator.setDuration(500).start()
        animator.interpolator=DecelerateInterpolator()
    }

    /**
     * Animates only positions beyond lastPosition, then raises lastPosition to this one. For
     * example, once rows 0 to 5 have appeared, reattaching row 3 shows no slide.
     */
    private fun animateItem(holder: RecyclerView.ViewHolder?) {
        if (holder!!.layoutPosition > lastPosition) {
            val itemView=holder.itemView
            // Starts the row offset by the root view's full width and moves it to 0, so it enters
            // from the right.
            val animator=ObjectAnimator.ofFloat(itemView,"translationX", itemView.rootView.width.toFloat(),0f)
            playAnimation(animator)
            lastPosition=holder.layoutPosition
        }
    }

    /**
     * Entries 0 and 1 of file_size are the minimum and maximum in bytes. Each present, non-empty
     * value is integer-divided by 1024; for example, "10000" gives 9 and "204800" gives 200, which
     * together produce "9～200KB".
     */
    private fun formatFileSize(data: SpecInfo): String {
        var maxKb: Int? = null
        if (data.photo_params!!.file_size?.get(1) != null && "" != data.photo_params!!.file_size?.get(1)) {
            val value = data.photo_params!!.file_size?.get(1) ?: "0"
            maxKb = value.toInt() / 1024
        }
        var minKb: Int? = null
        if (data.photo_params!!.file_size?.get(0) != null && "" != data.photo_params!!.file_size!![0]) {
            val value = data.photo_params!!.file_size?.get(0) ?: "0"
            minKb = value.toInt() / 1024
        }
        // A missing bound changes the wording. A minimum alone gives "not less than N KB", a
        // maximum alone gives "not more than N KB", and neither gives an empty label.
        return when {
            maxKb == null && minKb == null -> {
                ""
            }
            maxKb == null -> {
                "不小于${minKb}KB"
            }
            minKb == null -> {
                "不大于${maxKb}KB"
            }
            else -> {
                "$minKb～${maxKb}KB"
            }
        }
    }
    override fun createViewHolder(view: View, viewType: Int): SpecViewHolder {
        return SpecViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: SpecViewHolder) {
        super.onViewAttachedToWindow(holder)
        animateItem(holder)
    }
    override fun getItemViewType(position: Int): Int {
        // Position 0 gets its own view type, but createViewHolder here builds the same holder for
        // both types.
        return if (position == 0) typeFirst else typeOther
    }


    override fun convert(viewHolder: SpecViewHolder, spec: SpecInfo, position: Int) {
        viewHolder.specNameView.text = spec.photo_params!!.spec_name
        viewHolder.pxView.text = String.format("%s×%spx",spec.photo_params!!.px_size[0],spec.photo_params!!.px_size[1])
        viewHolder.mmView.text = String.format("%s×%smm",spec.photo_params!!.mm_size?.get(0),spec.photo_params!!.mm_size?.get(1))
        viewHolder.kbView.text = formatFileSize(spec)
        viewHolder.auditIcon.visibility = if (spec.photo_params!!.is_insurance) View.VISIBLE else View.GONE

        // Records an analytics event under the search-spec page label with the spec name. It then
        // passes the whole SpecInfo as "specInfo" to NewCameraActivity.
        viewHolder.rightArrow.setOnClickListener {
            AnalyticsHelper.trackEvent("搜索规格页",spec.photo_params!!.spec_name)
            val intent = Intent(mContext, NewCameraActivity::class.java)
            intent.putExtra("specInfo", spec)
            intent.putExtra("text", "证件照")
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.item_search_specs

    inner class SpecViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var specNameView: TextView = itemView.findViewById(R.id.item_search_spec_name)
        var pxView: TextView = itemView.findViewById(R.id.item_search_spec_px)
        var mmView: TextView = itemView.findViewById(R.id.item_search_spec_mm)
        var kbView: TextView = itemView.findViewById(R.id.item_search_spec_kb)
        var rightArrow: ImageView = itemView.findViewById(R.id.iv_right)
        var auditIcon: ImageView = itemView.findViewById(R.id.iv_audit)
    }

}
