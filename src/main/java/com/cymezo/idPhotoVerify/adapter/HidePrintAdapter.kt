/*
 * Works like the ID-photo carousel adapter but is laid out for the print preview. The aspect ratio
 * comes from size given as strings. The card is smaller, at 150dp tall. The mask logic is
 * reversed, so the current card is the one that is covered. Each bind logs the card's size. Clicks
 * forward the image, adapter position and list index to OnClickImageListener. Non-current cards
 * trigger that callback themselves as they bind. The RecyclerView must already use
 * ScrollZoomLayoutManager.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.AppLogger
import com.cymezo.idPhotoVerify.util.ScreenUtils
import com.cymezo.idPhotoVerify.view.recyclerview.ScrollZoomLayoutManager

class HidePrintAdapter(
    private val context: Context,
    list: List<String>,
    size: List<String>,
    recyclerView: RecyclerView
) : RecyclerView.Adapter<HidePrintAdapter.ViewHolder>() {

    private var list: List<String> = ArrayList()
    private var clickListener: OnClickImageListener? = null
    private var checkIndexListener: OnCheckIndexListener? = null
    /**
     * Each size string is parsed as a float, so non-numeric text throws NumberFormatException.
     * "295" and "413" give a ratio of about 0.714.
     */
    private val ratio: Float = (size[0].toFloat() / size[1].toFloat())
    private val layoutManager: ScrollZoomLayoutManager

    private var recyclerView = recyclerView

    interface OnClickImageListener {
        fun onImageClick(value: String, pos: Int, index: Int)
    }

    interface OnCheckIndexListener {
        fun onIndexChecked(index: Int)
    }

    init {
        this.list = list
        // Throws if the RecyclerView has no ScrollZoomLayoutManager set at construction.
        this.layoutManager = recyclerView.layoutManager as ScrollZoomLayoutManager
        this.recyclerView = recyclerView

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.image.setImageDrawable(null)
        // Equals position while the item count is list.size.
        val index = position % list.size
        // The card is 150dp tall and 150dp times ratio wide.
        holder.previewContainer.layoutParams = ViewGroup.LayoutParams(
            (ScreenUtils.dp2px(context, 150) * ratio).toInt(),
            ScreenUtils.dp2px(context, 150)
        )
        // Logs the height first and then the width of the layout params just set.
        AppLogger
            .debug("sfy::" + holder.previewContainer.layoutParams.height + "::" + holder.previewContainer.layoutParams.width)
        // The decode size is 130dp times ratio wide by 180dp tall. Because this aspect differs
        // from the card's, centerCrop trims the image to fit.
        Glide.with(context).asBitmap().load(list[index]).thumbnail(0.2f)
            .override(
                (ScreenUtils.dp2px(context, 130) * ratio).toInt(),
                ScreenUtils.dp2px(context, 180)
            ).centerCrop().into(
                holder.image
            )
        holder.itemView.setOnClickListener {
            clickListener?.onImageClick(list[index], position, index)
        }
        // Here the current card gets the visible mask and all others have it removed.
        if (position == layoutManager.getCurrentPosition()) {
            holder.mask.visibility = View.VISIBLE
        } else {
            holder.mask.visibility = View.GONE
            // Fires the just-installed click handler during binding for each non-current card.
            holder.itemView.callOnClick()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.rv_item_hide_print, parent, false
            )
        )
        return holder
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.img_preview)
        val previewContainer: RelativeLayout = itemView.findViewById(R.id.img_preview_cv)
        val mask: View = itemView.findViewById(R.id.view_mask)
    }

    /**
     * 用来更新adapter里面
     */
    fun updateList(listSrc: List<String>) {
        list.toMutableList().clear()
        // Replaces the list reference with the caller's list and rebinds every row.
        list = listSrc
        notifyDataSetChanged()
    }

    fun setOnCheckIndexListener(onCheckIndex: OnCheckIndexListener) {
        this.checkIndexListener = onCheckIndex
    }

    fun setOnClickImageListener(onClickImage: OnClickImageListener) {
        this.clickListener = onClickImage
    }
}
