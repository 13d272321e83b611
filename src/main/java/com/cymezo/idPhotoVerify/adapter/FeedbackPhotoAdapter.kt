/*
 * Shows a grid of feedback photos followed by an add tile, and forwards add and delete taps to one
 * listener. The list is offset by one: adapter position p displays items[p+1], and the last
 * position is reserved for the add tile. As a result, items[0] is never loaded as an image by this
 * adapter. If setOnAddListener has not been called, both taps are ignored.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.android.library.YLCircleImageView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.NoMultiClickListener

class FeedbackPhotoAdapter(
    private val mContext: Context,
    layoutId: Int,
    private val items: MutableList<String>
) : BaseRecyclerAdapter<String>(mContext,layoutId,items) {
    private var listener:OnPhotoActionListener?=null

    interface OnPhotoActionListener{
        fun onAddClick()
        fun onDeleteClick(index:Int)
    }

    override fun convert(holder: BaseViewHolder, position: Int, item: String) {
        val ivPhoto=holder.findView<YLCircleImageView>(R.id.iv_photo_feedback)
        val ivAdd=holder.findView<ImageView>(R.id.iv_photo_add)
        val ivDelete=holder.findView<ImageView>(R.id.iv_del)
        // The last position is the add tile. When it falls at position 4, items holds five entries
        // and four photos are shown, so the tile is hidden entirely.
        if(position== items.lastIndex){
            if(position==4){
                ivAdd.visibility=View.GONE
                ivDelete.visibility=View.GONE
                ivPhoto.visibility=View.GONE
            }else{
                // The add tile uses the square background drawable; photo cells set the same view
                // back to circular, which matters because holders are reused.
                ivPhoto.isCircle=false
                ivPhoto.visibility=View.VISIBLE
                ivPhoto.setImageResource(R.drawable.problem_ed_background)
                ivDelete.visibility=View.GONE
                ivAdd.visibility=View.VISIBLE
            }
        }else{
            ivPhoto.isCircle=true
            ivPhoto.visibility=View.VISIBLE
            ivAdd.visibility=View.GONE
            ivDelete.visibility=View.VISIBLE
            // Photos are read one index ahead of the adapter position
            Glide.with(mContext).load(items[position+1]).into(ivPhoto)
        }
        ivAdd.setOnClickListener(object : NoMultiClickListener(){
            override fun onNoMultiClick(v: View) {
                listener?.let {
                    it.onAddClick()
                }
            }
        })
        ivDelete.setOnClickListener(object : NoMultiClickListener(){
            override fun onNoMultiClick(v: View) {
                listener?.let {
                    // Reports the items index of the shown photo rather than the adapter position;
                    // for example, tapping delete at position 0 reports 1, which is items[1].
                    it.onDeleteClick(position+1)
                }
            }
        })

    }
    fun setOnAddListener(onAddListener: OnPhotoActionListener){
        listener=onAddListener
    }
}
