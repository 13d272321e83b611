/*
 * Shows a list of SpecInfo as RecyclerView rows, each with a Glide-loaded icon, a spec name and a
 * pixel size. Row taps are passed by position to a single listener set through
 * setOnItemClickListener. The list is kept as given, so the item count and positions follow it
 * directly.
 */
package com.cymezo.idPhotoVerify.main.activity.main

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.idPhotoVerify.R

class SpecAdapter(
        context: Context,
        private val specs: List<SpecInfo>
) : RecyclerView.Adapter<SpecAdapter.SpecViewHolder>(){

    /**
     * Starts as the constructor's context and is replaced by the parent's context in
     * onCreateViewHolder, so later Glide loads use the RecyclerView's context.
     */
    private var context: Context = context
    /**
     * Stays null until setOnItemClickListener is called, and the safe call below ignores taps
     * until then.
     */
    private var itemClickListener: ItemClickListener? = null

    override fun getItemCount(): Int {
        return specs.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: SpecViewHolder, position: Int) {
        val info = specs[position]
        Glide.with(context).load(info.photo_params?.icon_url).into(holder.icon)
        holder.typeView.text = info.photo_params?.spec_name ?: ""
        // A missing photo_params leaves the name and size empty; otherwise px_size must be
        // non-null with at least two entries, so [295, 413] shows as "295x413px".
        if (info.photo_params == null) {
            holder.sizeView.setText("")
        } else {
            // pixel size shown as "<width>x<height>px"
            holder.sizeView.setText(
                    "" + info.photo_params!!.px_size!![0] + "x" + info.photo_params!!.px_size!![1] + "px"
            )
        }
        // The position passed to click is the one captured when this row was bound.
        holder.itemLayout.setOnClickListener {
            itemClickListener?.click(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_spec, parent, false)
        return SpecViewHolder(view)
    }

    inner class SpecViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val icon: ImageView = mView.findViewById(R.id.iv_spec_icon)
        val typeView: TextView = mView.findViewById(R.id.tv_type)
        val sizeView: TextView = mView.findViewById(R.id.tv_size)
        val itemLayout: ConstraintLayout = mView.findViewById(R.id.rl_item_spec)
    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    fun setOnItemClickListener(itemClick: ItemClickListener) {
        itemClickListener = itemClick
    }

    interface ItemClickListener {
        fun click(position: Int)
    }
}
