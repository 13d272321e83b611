/*
 * Lists the user's subscription orders, 10 a page. initUI attaches the adapter, observes orderBean
 * and requests page 1. Each successful response replaces the list when the page is 1 and appends
 * to it otherwise. Reaching the bottom requests the next page only while the last page was full.
 * hasMore is cleared before that request, so further scroll events send no second request.
 */
package com.cymezo.idPhotoVerify.main

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.model.SubscribResult
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.ViewModelFactories
import com.cymezo.idPhotoVerify.adapter.SubscribeAdapter
import com.cymezo.idPhotoVerify.viewmodel.SubscribeViewModel
import kotlinx.android.synthetic.main.activity_subscribe_list.*

/**
 * 订阅记录: the user's subscription orders, 10 a page.
 */
class SubscribeListActivity : BaseActivity() {

    private val mModel: SubscribeViewModel by lazy {
        ViewModelProvider(this, ViewModelFactories.instance.subscribeViewModelFactory())
            .get(SubscribeViewModel::class.java)
    }
    private val mList = ArrayList<SubscribResult>()
    private val mAdapter by lazy { SubscribeAdapter(this, R.layout.item_subscribe_record, mList) }
    // Number of the latest requested page, starting at 1.
    private var page = 1
    private var hasMore = false

    override fun getView(): Int = R.layout.activity_subscribe_list

    override fun initUI() {
        rv_subscribe_list.adapter = mAdapter
        mModel.orderBean.observe(this, Observer {
            // On a non-200 code, the list and hasMore are left as they are; after a
            // scroll-triggered request hasMore is already false, so paging stops.
            if (it.code != 200) {
                LogHelper.error(it.error ?: "获取订阅记录出错，请重试")
                return@Observer
            }
            if (page == 1) mList.clear()
            mList.addAll(it.result ?: emptyList())
            mAdapter.notifyDataSetChanged()
            // A full page of 10 or more means there may be more; e.g. 7 items ends paging.
            hasMore = (it.result?.size ?: 0) >= 10
            tv_subscribe_empty.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
        })
        mModel.getOrder(page)
    }

    override fun initEvent() {
        // 滑到底部时加载下一页
        rv_subscribe_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) is false once the list cannot scroll further down, i.e.
                // it is at the bottom.
                if (hasMore && !recyclerView.canScrollVertically(1)) {
                    hasMore = false
                    // Pre-increment advances page before the request, so the observer sees the new
                    // page number.
                    mModel.getOrder(++page)
                }
            }
        })
    }
}
