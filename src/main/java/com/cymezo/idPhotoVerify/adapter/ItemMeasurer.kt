package com.cymezo.idPhotoVerify.adapter

/**
 * Implementations return an Int measurement for one item at its position.
 */
interface ItemMeasurer<T> {
    /**
     * @param position {Int} 当前项的索引
     */
    fun measure(item: T, position: Int): Int
}
