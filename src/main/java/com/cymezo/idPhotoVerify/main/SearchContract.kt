package com.cymezo.idPhotoVerify.main

import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idPhotoVerify.base.ResultCallback
import com.cymezo.idPhotoVerify.base.ViewCallback

class SearchContract {
    /**
     * Binds two RecyclerViews: search history and autocomplete suggestions.
     */
    interface SearchView2 : ViewCallback {
        fun clearHistory()
        fun onQueryChanged(query: String)
        fun showHistory()
        /**
         * The only query here that returns a value.
         */
        fun hasResults(): Boolean
        fun hideKeyboard()
        //绑定表示View
        fun bindLists(
            subscribeHistoryList: RecyclerView,
            autoCompleteResultList: RecyclerView
        )

    }

    /**
     * Typed on SearchPresenter. History, suggestions and results each arrive as plain string
     * lists.
     */
    interface SearchPresenterContract : ResultCallback<SearchPresenter> {
        fun showHistoryItems(items: List<String>)
        //autoCompleteResult
        fun showSuggestions(items: List<String>)
        //展示搜索数据
        fun showSearchResults(items: List<String>)
        fun loadHistory()
        //提交数据
        fun submitSearch()
        //资源释放
        fun release()
        //初始化数据
        fun start()
        //结束
        fun stop()
        //重置
        fun reset()
    }
}
