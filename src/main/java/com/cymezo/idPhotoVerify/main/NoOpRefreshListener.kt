package com.cymezo.idPhotoVerify.main

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

// Pulling to refresh the news list does nothing.
object NoOpRefreshListener : OnRefreshListener {
    /**
     * srl_news stops its spinner only when getNewsData emits.
     */
    override fun onRefresh(it: RefreshLayout) {
    }
}
