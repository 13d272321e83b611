/*
 * Pages of stickers: each page inflates item_vp_img to host a nested RecyclerView, and binding a
 * page sets a new AdapterCutImg over that sticker's data list.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.model.Sticker
import com.cymezo.idPhotoVerify.R

class StickerPagerAdapter(val list: List<Sticker>, val context: Context): RecyclerView.Adapter<StickerPagerAdapter.PagerHolder>(){


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: PagerHolder, position: Int) {
        val data = list[position].data
        // A new inner adapter is made on every bind, so a reused page switches to the newly bound
        // sticker's data.
        val adapter = AdapterCutImg(context, R.layout.item_cut_img, data)
        holder.recyclerView.adapter = adapter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vp_img, parent, false)
        return PagerHolder(view)
    }

    class PagerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so later binds reuse the same nested list view.
         */
        val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_img)

    }


}
