/*
 * Loads the home banner in the given scope and passes its image and subtitle to the view, using
 * only the first result item. Any exception is only logged, and the view is left unchanged. The
 * presenter registers itself with the view on construction.
 */
package com.cymezo.idPhotoVerify.main.fragment

import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.respository.MainRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 首页Presenter: the banner (advert slot "and_top") and its subtitle.
 */
class HomeContractPresenter(private val mView: HomeContract.HomeView, private val scope: CoroutineScope) {

    init {
        mView.setPresenter(this)
    }

    fun loadBanner() = scope.launch {
        try {
            // An empty or null result returns without touching the view.
            val banner = MainRepository.getInstance().banner().result?.firstOrNull() ?: return@launch
            banner.img_url?.let { mView.showBanner(it) }
            // The subtitle falls back from summary to name, then to empty text.
            mView.showSubtitle(banner.summary ?: banner.name ?: "")
        } catch (e: Exception) {
            LogHelper.d("banner: $e")
        }
    }
}
