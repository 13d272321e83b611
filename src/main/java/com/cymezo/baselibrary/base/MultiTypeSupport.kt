package com.cymezo.baselibrary.base

/**
 * BaseRecyclerAdapter inflates the returned value as a layout id.
 */
interface MultiTypeSupport<T> {
    /**
     * 根据当前对象的类型返回布局ID
     *
     * @param item     对应的数据对象
     * @param position 对应的位置
     */
    fun getItemType(item: T, position: Int): Int
}
