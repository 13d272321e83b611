package com.cymezo.idPhotoVerify.adapter

import android.view.View

/**
 * Callback for a tapped row, given its view, index and bound item.
 */
interface OnItemClickListener<T>{

    /**
     * 单击事件
     * @param position {Int} 当前项的索引
     * @param data {T} 当前项的数据
     */
    fun onItemClick(view: View, position: Int, data: T)
}
