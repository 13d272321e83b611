package com.cymezo.baselibrary.base

import android.view.View

/**
 * position is the index captured when the row was last bound.
 */
interface OnItemClickListener<T> {
    /**
     * RecyclerView 组件中某项的点击回调
     * @param view  某项对应的view
     * @param data  某项对应的数据对象
     * @param position
     */
    fun onItemClick(view: View, position: Int, data: T)
}
