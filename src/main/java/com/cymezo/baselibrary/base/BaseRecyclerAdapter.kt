/*
 * A generic RecyclerView adapter that inflates rows into BaseViewHolder and leaves binding to the
 * subclass's convert. In single-layout mode, one layoutId inflates every row. In multi-type mode,
 * MultiTypeSupport maps each item to a view type, and that value is also used as the layout
 * resource to inflate. A click listener is optional; when one is set, it is wrapped in
 * OnNoMultiClickListener on each bind.
 */
package com.cymezo.baselibrary.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T>(
    private val context: Context,
    private var layoutId: Int,
    private var data: List<T>
) :
    RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var onItemClickListener: OnItemClickListener<T>? = null

    private var multiTypeSupport: MultiTypeSupport<T>? = null


    /**
     * Multi-type constructor. layoutId starts at -1 and is replaced in onCreateViewHolder, so
     * getItemType must return valid layout resource ids.
     */
    constructor(context: Context, data: List<T>, multiTypeSupport: MultiTypeSupport<T>) : this(
        context,
        -1,
        data
    ) {
        this.multiTypeSupport = multiTypeSupport
    }


    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        // Without MultiTypeSupport, the position itself is the view type. For example, 3 rows get
        // types 0, 1 and 2, so RecyclerView never shares holders between positions.
        return multiTypeSupport?.getItemType(data[position], position) ?: position
    }


    fun setOnItemClickListener(onItemClickListener: OnItemClickListener<T>) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(object : OnNoMultiClickListener() {
                override fun onNoMultiClick(v: View) {
                    // Passes the row view, the position captured at bind time, and the item at
                    // that position.
                    onItemClickListener?.onItemClick(holder.itemView, position, data[position])
                }

            })
        }

        convert(holder, position, data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (multiTypeSupport != null) {
            // Here the view type is the layout id. The shared layoutId field is overwritten with
            // the type currently being created.
            layoutId = viewType
        }
        val view = inflater.inflate(layoutId, parent, false)
        return BaseViewHolder(view)
    }

    /**
     * Only holders created after this call use the new layout; rows already inflated keep the old
     * one.
     */
    fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    abstract fun convert(holder: BaseViewHolder, position: Int, item: T)
}
