/*
 * RecyclerView adapter for lists that use one row layout. Each new data list replaces the whole
 * list and redraws it. Each bind attaches the item click before convert fills the row.
 */
package com.cymezo.invoice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of one row layout; convert binds a row. A row's own click listener set in convert
 * replaces the item click.
 */
open class BaseAdapter<T>(private val layoutId: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var itemClick: ((View, Int, T) -> Unit)? = null

    /**
     * JvmName avoids a clash with the data property's setter, which has the same JVM signature; a
     * null list becomes an empty one.
     */
    @JvmName("replaceData")
    fun setData(list: List<T>?) {
        data = list ?: emptyList()
    }

    fun setNewData(list: List<T>?) = setData(list)

    fun setOnItemClickListener(block: (view: View, position: Int, data: T) -> Unit) {
        itemClick = block
    }

    fun setOnItemClick(block: (view: View, position: Int, data: T) -> Unit) = setOnItemClickListener(block)

    open fun convert(item: View, data: T, position: Int) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        // This is set before convert, so a click listener that convert puts on itemView replaces
        // it; position is the value at bind time.
        holder.itemView.setOnClickListener { v -> itemClick?.invoke(v, position, item) }
        convert(holder.itemView, item, position)
    }

    override fun getItemCount() = data.size
}
