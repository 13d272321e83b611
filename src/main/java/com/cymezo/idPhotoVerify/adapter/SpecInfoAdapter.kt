/*
 * Lists the face-parameter texts of one spec in a ListView, starting collapsed. expand shows every
 * entry, and collapse trims back to the first few. Both rebuild titleShown from faceParams and
 * then notify, so getCount and getView always read the current cut. totalCount exposes the full
 * size, so a caller can decide whether an expand control is needed, e.g. 8 params give 5 rows
 * collapsed and 8 expanded, while 3 params give 3 either way.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.idPhotoVerify.R

class SpecInfoAdapter(context: Context, spec: SpecInfo) : BaseAdapter() {
    private val titleShown: ArrayList<String>
    private val inflater: LayoutInflater
    private val faceParams: List<String>

    val totalCount: Int
        get() = faceParams.size

    var isExpanded = false
        private set

    fun collapse() {
        isExpanded = false
        titleShown.clear()
        // At most five rows.
        for (i in 0 until minOf(5, faceParams.size)) {
            titleShown.add(faceParams[i])
        }
        notifyDataSetChanged()
    }

    fun expand() {
        isExpanded = true
        titleShown.clear()
        titleShown.addAll(faceParams)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return titleShown.size
    }

    override fun getItem(position: Int): Any {
        return titleShown[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_spec_info, parent, false)
            holder = ViewHolder()
            holder.title = view.findViewById(R.id.item_spec_info_name)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        // Safe to unwrap because every holder gets its title right after it is created, before
        // being stored as a tag.
        val title = holder.title!!
        title.text = titleShown[position]
        return view
    }

    private class ViewHolder {
        var title: TextView? = null
    }

    /**
     * Fills the initial collapsed rows directly without calling notifyDataSetChanged, since no
     * view is attached yet.
     */
    init {
        // face_params must be non-null.
        faceParams = spec.face_params!!
        inflater = LayoutInflater.from(context)
        titleShown = ArrayList()
        for (i in 0 until minOf(5, faceParams.size)) {
            titleShown.add(faceParams[i])
        }
    }
}
