/*
 * Describes the photo-list screen. The view refreshes, shows an empty state, toggles edit mode,
 * binds a ListView and shows selections. The presenter-side contract, typed on PhotoListView,
 * loads the list, handles select-all, edit and batch modes, swaps and removes items, and frees
 * resources through release.
 */
package com.cymezo.idPhotoVerify.main

import android.view.View
import android.widget.ListView
import com.cymezo.baselibrary.model.DelOptions
import com.cymezo.idPhotoVerify.base.ResultCallback
import com.cymezo.idPhotoVerify.base.ViewCallback

class PhotoListContract {
    interface PhotoListView: ViewCallback {
        // 刷新
        fun refresh()
        // 列表为空
        fun showEmpty()

        fun hideList()
        //修改界面自身的内容
        fun setEditable(isEdit: Boolean)
        //绑定listView
        fun bindListView(listView: ListView)

        /**
         * The selected count is passed next to the file list, so the view is given it rather than
         * counting it.
         */
        fun showSelection(files: MutableList<String>, selectedSize: Int)

        /**
         * position indexes into files.
         */
        fun updateItems(position: Int,files: ArrayList<String>)


    }

    /**
     * deleteSelected takes a nullable DelOptions, so callers may pass null.
     */
    interface PhotoListPresenterContract: ResultCallback<PhotoListView> {
        // 初始化 数据加载
        fun loadList()
        //全选
        fun setSelectAll(isSelector: Boolean)
        //删除 判断状态是否是单个 多个
        fun deleteSelected(delOptions: DelOptions?)
        // 取消 多选
        fun cancel()
        //进入选择状态
        fun enterEditMode()
        //设置批量数据
        fun setBatchMode(isBatchPic: Boolean)
        //重置
        fun reset()
        //执行拖移动画
        fun startAnimation(view: View)

        //数据交换
        fun moveItem(from: Int, to: Int)
        //删除item
        fun removeItems(list: List<String>)
        //释放对象和资源
        fun release()
    }
}
