/*
 * A RecyclerView holder that caches child views by id and offers chainable setters for text and
 * Glide image loading.
 */
package com.cymezo.baselibrary.base

import android.app.Activity
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views: SparseArray<View> = SparseArray()

    /**
     * The first call for an id searches itemView and stores the result; later calls read the
     * SparseArray. The cast is unchecked, so a wrong T only fails where the caller uses the view.
     */
    fun <T : View> findView(viewId: Int): T {
        var view: View? = views[viewId]
        if (view == null) {
            view = itemView.findViewById(viewId)
            views.put(viewId, view)
        }
        return view as T
    }

    fun loadImage(viewId: Int, url: String): BaseViewHolder {
        val image = findView<ImageView>(viewId)
        // Requires the view's context to be an Activity. The load is skipped when that Activity is
        // destroyed, because Glide.with rejects destroyed activities.
        if (!(image.context!! as Activity).isDestroyed) {
            Glide.with(image.context)
                .load(url)
                .into(image)
        }
        return this
    }

    fun setText(viewId: Int, text: CharSequence): BaseViewHolder {
        findView<TextView>(viewId).text = text
        return this
    }

    /**
     * Like setText, but accepts null, which the TextView displays as empty text.
     */
    fun setNullableText(viewId: Int, text: CharSequence?): BaseViewHolder {
        findView<TextView>(viewId).text = text
        return this
    }
}
