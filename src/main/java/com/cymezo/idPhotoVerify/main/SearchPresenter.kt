/*
 * Drives the spec search screen for SearchActivity. A keyword search requests specs, and a
 * non-empty result also triggers a request for the spec groups; picking a group swaps the spec
 * list for that group's specs. The presenter also keeps a search history of at most 10 words in
 * PreferenceCache and loads hot words. Every result arrives through observers registered in init,
 * which fill lists shared with the adapters and views. initRecyclerViews must run before any specs
 * or group result arrives, because those observers use the lateinit adapters. Each request's Job
 * is kept so that unsubscribe can cancel it.
 */
package com.cymezo.idPhotoVerify.main

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.model.SearchGroupBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.SearchGroupAdapter
import com.cymezo.idPhotoVerify.adapter.SpecSearchAdapter
import com.cymezo.idPhotoVerify.respository.SearchRepository
import com.cymezo.idPhotoVerify.util.PreferenceCache
import com.cymezo.idPhotoVerify.viewmodel.SearchViewModel
import kotlinx.coroutines.Job

/**
 * 搜索规格: the specs of a keyword (specs_group gives the groups of rv_group), the history
 * (newest first, at most 10) and the hot words.
 */
class SearchPresenter(private val mView: SearchActivity) {

    /**
     * Obtained through mView, so the model and its last values outlive a rebuilt screen, while a
     * new presenter is created.
     */
    private val mModel: SearchViewModel = ViewModelProvider(
        mView, SearchViewModel.SearchViewModelFactory(SearchRepository.getInstance())
    ).get(SearchViewModel::class.java)

    private val preferenceCache = PreferenceCache()

    // The tag layouts and adapters keep these lists, so they are changed in place.
    private val historyList: MutableList<String> = mutableListOf()
    private val hotWords: MutableList<String> = mutableListOf()
    private val specList = ArrayList<SpecInfo>()
    private val groupList = ArrayList<SearchGroupBean.ResultBean>()
    /**
     * Assigned only in initRecyclerViews; the specs and group observers use them, so that method
     * must be called first.
     */
    private lateinit var specAdapter: SpecSearchAdapter
    private lateinit var groupAdapter: SearchGroupAdapter
    /**
     * Last non-blank keyword searched; it stays empty until the first search.
     */
    private var keyword = ""
    /**
     * Grows by one for each request and is emptied only by unsubscribe.
     */
    private val jobs = ArrayList<Job>()

    init {
        mView.setPresenter(this)
        mModel.specs.observe(mView, Observer { bean ->
            // A value kept from before the screen was rebuilt has no keyword here.
            if (keyword.isEmpty()) return@Observer
            mView.dismissProgress()
            // History is written only when a result arrives, not when the search starts.
            saveHistory(keyword)
            specList.clear()
            bean.result?.let { specList.addAll(it) }
            // Groups from an earlier keyword are cleared before the new group request, so they
            // don't show next to the new specs.
            groupList.clear()
            groupAdapter.notifyDataSetChanged()
            specAdapter.notifyDataSetChanged()
            if (specList.isEmpty()) {
                mView.showErrorFlow()
            } else {
                mView.showResultList()
                // Groups are requested only when the keyword matched at least one spec.
                jobs.add(mModel.requestSpecGroup(keyword))
            }
            mView.showCacheTag(historyList)
        })
        mModel.specGroup.observe(mView, Observer { bean ->
            groupList.clear()
            bean.result?.let { groupList.addAll(it) }
            groupAdapter.notifyDataSetChanged()
            // If the response marks a group as selected, that group's specs replace the full
            // search result in the list.
            groupList.firstOrNull { it.selected }?.let { showGroup(it) }
        })
        mModel.hotSpec.observe(mView, Observer { bean ->
            hotWords.clear()
            bean.result?.let { hotWords.addAll(it) }
            mView.showHotWords(hotWords)
        })
    }

    fun initRecyclerViews(groupView: RecyclerView, specView: RecyclerView) {
        groupView.layoutManager = LinearLayoutManager(mView)
        groupAdapter = SearchGroupAdapter(mView, R.layout.item_search_group, groupList)
        groupAdapter.setOnItemClickListener(object : OnItemClickListener<SearchGroupBean.ResultBean> {
            override fun onItemClick(view: View, position: Int, item: SearchGroupBean.ResultBean) {
                // Identity comparison leaves exactly the tapped item selected and clears all
                // others.
                groupList.forEach { it.selected = it === item }
                groupAdapter.notifyDataSetChanged()
                showGroup(item)
            }
        })
        groupView.adapter = groupAdapter
        specAdapter = SpecSearchAdapter(mView, specList)
        specView.adapter = specAdapter
    }

    private fun showGroup(group: SearchGroupBean.ResultBean) {
        specList.clear()
        group.specs?.let { specList.addAll(it) }
        specAdapter.notifyDataSetChanged()
    }

    fun search(keyword: String) {
        // A blank keyword sends no request and is not added to history.
        if (keyword.trim().isEmpty()) {
            LogHelper.info("请输入有效内容")
            return
        }
        this.keyword = keyword
        mView.showProgress()
        jobs.add(mModel.requestSpecs(keyword))
    }

    private fun saveHistory(keyword: String) {
        // Removing the word before inserting moves an existing word to the front instead of
        // duplicating it; e.g. [a, b, c] searched with b becomes [b, a, c], and an 11th distinct
        // word drops the last one.
        historyList.remove(keyword)
        historyList.add(0, keyword)
        if (historyList.size > 10) historyList.removeAt(historyList.lastIndex)
        // The whole list is written each time.
        preferenceCache.saveSearchWord(historyList)
    }

    fun clearHistory() {
        historyList.clear()
        preferenceCache.saveSearchWord(historyList)
    }

    fun isHistoryEmpty() = historyList.isEmpty()

    /**
     * Returns the live list, not a copy, so callers see later changes.
     */
    fun getHistoryList() = historyList

    fun loadHistory() {
        historyList.clear()
        // Replaces the in-memory history with what PreferenceCache returns.
        historyList.addAll(preferenceCache.loadSearchWord())
        mView.hideOrShowCacheLayout(historyList)
    }

    fun loadHotWords() {
        jobs.add(mModel.getHotSpec())
    }

    /**
     * Cancels the requests still running when the screen stops.
     */
    fun unsubscribe() {
        jobs.forEach { it.cancel() }
        jobs.clear()
        // A cancelled request never reaches the observer that would dismiss the progress, so it is
        // dismissed here.
        mView.dismissProgress()
    }
}
