/*
 * Shows saved photos, one row for each entry in imagePaths. Each row has a preview and, when
 * showPrint is on, a print-layout image taken from printPaths at the same index. Glide fetches the
 * preview bitmap. When a size list was given, the bitmap goes to ProductImageView together with
 * those sizes instead of being set directly. The size list is converted to strings once, in the
 * constructor.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.ProductImageView

class SavedPhotoAdapter(private val context: Context,
                        private var imagePaths: ArrayList<String>,
                        private var printPaths: ArrayList<String>,
                        private var showPrint:Boolean,
                        private var specName: String,
                        list: List<Int>?) : RecyclerView.Adapter<SavedPhotoAdapter.PhotoViewHolder>() {
    private var listener: OnImageClickListener? = null
    /**
     * Stays empty when the list argument is null or empty, and that selects the plain
     * setImageBitmap path in onBindViewHolder.
     */
    private var sizeStr:ArrayList<String> = ArrayList()

    init {
        if (null !=list && list.isNotEmpty()) {
            for (it in list) {
                sizeStr.add(it.toString())
            }
        }
    }

    override fun getItemCount(): Int {
        return imagePaths.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {

        // With showPrint on, printPaths must be at least as long as imagePaths, because it is read
        // at the same position.
        if (!showPrint){
            holder.printImage.visibility = View.GONE
        }else {
            holder.printImage.visibility = View.VISIBLE
            Glide.with(context).load(printPaths[position]).into(holder.printImage)
        }

        // The bitmap is decoded by Glide and handed to the holder's ProductImageView once it is
        // ready, not at bind time. A recycled holder first drops the load of its earlier row.
        Glide.with(context).clear(holder.bitmapTarget)
        // The returned target is kept on the holder so the next bind of this holder can clear it.
        holder.bitmapTarget = Glide.with(context)
                .asBitmap()
                .load(imagePaths[position])
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // On every delivery, the sizes are passed before the bitmap.
                        if(sizeStr.isEmpty()){
                            holder.previewImage.setImageBitmap(resource)
                        }else {
                            holder.previewImage.setSize(sizeStr)
                            holder.previewImage.setBitmap(resource)
                        }

                    }
                })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_save, parent, false)
        return PhotoViewHolder(view)
    }

    inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val previewImage: ProductImageView = itemView.findViewById(R.id.iv_preview)
        val printImage: ImageView = itemView.findViewById(R.id.iv_print)
        /**
         * Holds the pending preview load for the row this holder currently shows. It is null until
         * the first bind.
         */
        var bitmapTarget: SimpleTarget<Bitmap>? = null

    }

    /**
     * Replaces any listener set before.
     */
    fun setOnImageClickListener(onClickImage: OnImageClickListener) {
        listener = onClickImage
    }

    interface OnImageClickListener {
        fun onImageClick(position: Int)
    }

}
