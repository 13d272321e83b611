/*
 * Splits search between two interfaces. The view reacts to query changes, clears and shows
 * history, hides the keyboard and binds two RecyclerViews. The presenter side switches between the
 * history, error, result and progress states and opens a search dialog.
 */
package com.cymezo.idPhotoVerify.main

import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idPhotoVerify.base.ResultCallback
import com.cymezo.idPhotoVerify.base.ViewCallback

class SearchContract {
    interface SearchView : ViewCallback {
        fun clearHistory()
        fun onQueryChanged(query: String)
        fun showHistory()
        /**
         * This is the only member in either interface that returns a value, so callers can ask the
         * view for its state.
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
     * Typed on SearchPresenter. History and hot words arrive as string lists; the show* calls
     * switch the panels.
     */
    interface SearchPresenterContract : ResultCallback<SearchPresenter> {
        //热词
        fun showHotWords(list: MutableList<String>)
        /**
         * It takes the same list type as showCacheTag, and the layout's visibility is decided from
         * the given list.
         */
        fun hideOrShowCacheLayout(list: MutableList<String>)
        //历史记录
        fun showCacheTag(list: MutableList<String>)
        fun showHistoryFlow()
        fun showErrorFlow()
        //展示搜索数据
        fun showResultList()
        fun showProgress()
        fun dismissProgress()
        fun showSearchDialog()
    }
}
