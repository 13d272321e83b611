package com.cymezo.baselibrary.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Subclasses supply one layout for every row and build the holder; a null items list shows zero
 * rows.
 */
abstract class BaseListAdapter<V, T : RecyclerView.ViewHolder>(
    private val mContext: Context,
    private val items: List<V>?
) :
    RecyclerView.Adapter<T>() {
    private var itemClickListener: ViewClickListener? = null
    /**
     * Called by RecyclerView to display the data at the specified position.
     *
     * @param viewHolder the ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position   the position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(viewHolder: T, @SuppressLint("RecyclerView") position: Int) {
        // A listener set after rows are bound applies only to rows bound afterwards.
        if (itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // position is fixed at bind time, so after inserts or removals without a
                    // rebind the click reports the old index.
                    itemClickListener!!.onItemViewClick(v, position)
                }
            })
        }
        // items is non-null whenever getItemCount is above zero, so every bound position has an
        // item.
        convert(viewHolder, items!![position], position)
    }

    /**
     * Called when RecyclerView needs a new [ViewHolder] of the given type to represent an
     * item.
     *
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     *
     * The new ViewHolder will be used to display items of the adapter using
     * [.onBindViewHolder]. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary [View.findViewById] calls.
     *
     * @param viewGroup The ViewGroup into which the new View will be added after it is bound to
     * an adapter position.
     * @param viewType  The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see .getItemViewType
     *
     * @see .onBindViewHolder
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): T {
        // getLayoutId ignores viewType; every type inflates the same layout, and viewType only
        // reaches createViewHolder.
        val itemView = LayoutInflater.from(mContext).inflate(getLayoutId(), viewGroup, false)
        return createViewHolder(itemView, viewType)
    }

    abstract fun createViewHolder(view: View, viewType: Int): T

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setOnItemClickListener(listener: ViewClickListener) {
        itemClickListener = listener
    }

    abstract fun getLayoutId(): Int
    abstract fun convert(viewHolder: T, item: V, position: Int)
}
