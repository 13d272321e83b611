/*
 * Serves as a base for list adapters that hold a nullable item list and a LayoutInflater built
 * once from the given context. Item ids are plain positions, and getView hands each row to the
 * subclass's getItemView.
 */
package com.cymezo.idPhotoVerify.adapter.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

abstract class InflatingListAdapter<T>(context: Context, var items: List<T>?) : BaseAdapter() {
    protected var inflater: LayoutInflater
    init {
        inflater = LayoutInflater.from(context)
    }

    /**
     * Precondition: items must be non-null whenever the list asks for a count or an item, because
     * each of these calls dereferences it with !!.
     */
    override fun getCount(): Int = items!!.size
    override fun getItem(position: Int): T = items!![position]
    override fun getItemId(position: Int): Long = position.toLong()
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = this.getItemView(position, convertView, parent)
    protected abstract fun getItemView(position: Int, convertView: View?, parent: ViewGroup): View
}
