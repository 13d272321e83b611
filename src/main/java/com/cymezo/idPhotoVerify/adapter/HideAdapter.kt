/*
 * Shows a list of image sources in a RecyclerView that must already use ScrollZoomLayoutManager.
 * Each card is sized from a width/height ratio taken from size. Only the card at the layout
 * manager's current position has its mask hidden. Each bind installs a click handler that forwards
 * the image, adapter position and list index to the registered OnClickImageListener. Binding a
 * card that is not current also fires that handler at once. updateList swaps the whole source list
 * and rebinds.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.ScreenUtils
import com.cymezo.idPhotoVerify.view.recyclerview.ScrollZoomLayoutManager

class HideAdapter(private val context: Context,
                  list: List<String>,
                  size: List<Int>,
                  recyclerView: RecyclerView
) : RecyclerView.Adapter<HideAdapter.ViewHolder>() {

    private var list: List<String> = ArrayList()
    private var clickListener: OnClickImageListener? = null
    private var checkIndexListener: OnCheckIndexListener? = null
    /**
     * Width over height, e.g. size [295, 413] gives about 0.714. size needs at least two entries.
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
        // The RecyclerView's layout manager must be set to a ScrollZoomLayoutManager before
        // construction, or this cast throws.
        this.layoutManager = recyclerView.layoutManager as ScrollZoomLayoutManager
        this.recyclerView = recyclerView

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.image.setImageDrawable(null)
        // getItemCount equals list.size, so index equals position here. The modulo only matters if
        // the count were larger than the list.
        val index = position % list.size
        // The card is 250dp tall and 250dp times ratio wide, e.g. 250dp at ratio 0.714 is about
        // 178dp wide.
        holder.previewContainer.layoutParams = ViewGroup.LayoutParams(
            (ScreenUtils.dp2px(context, 250) * ratio).toInt(),
            ScreenUtils.dp2px(context, 250)
        )
        // Decodes at 180dp tall with the same ratio and crops to fill. A 20% size thumbnail shows
        // first.
        Glide.with(context).asBitmap().load(list[index]).thumbnail(0.2f)
            .override(
                (ScreenUtils.dp2px(context, 180) * ratio).toInt(),
                ScreenUtils.dp2px(context, 180)
            ).centerCrop().into(
                holder.image
            )
        holder.itemView.setOnClickListener {
            clickListener?.onImageClick(list[index], position, index)
        }
        // This compares adapter position against the manager's current position, so a row's mask
        // only updates when that row is rebound.
        if (position == layoutManager.getCurrentPosition()) {
            holder.mask.visibility = View.GONE
        } else {
            holder.mask.visibility = View.VISIBLE
            // Fires the click handler just set, so onImageClick runs during binding for every
            // non-current card bound while a listener is registered.
            holder.itemView.callOnClick()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.rv_item_hide, parent, false
            )
        )
        return holder
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.img_preview)
        val previewContainer: CardView = itemView.findViewById(R.id.img_preview_cv)
        val mask: View = itemView.findViewById(R.id.view_mask)
    }

    /**
     * 用来更新adapter里面
     */
    fun updateList(listSrc: List<String>) {
        list.toMutableList().clear()
        // Replaces the list reference with the caller's list and redraws all rows.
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
