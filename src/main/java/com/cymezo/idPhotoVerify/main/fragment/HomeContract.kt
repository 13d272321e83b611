/*
 * Pairs the home screen view, which receives banner and subtitle strings, with the progress, album
 * and camera actions that the home screen can perform.
 */
package com.cymezo.idPhotoVerify.main.fragment

import com.cymezo.idPhotoVerify.base.ResultCallback
import com.cymezo.idPhotoVerify.base.ViewCallback

/**
 * 契约类
 */
class HomeContract {

    /**
     * 首页View
     */
    interface HomeView : ResultCallback<HomeContractPresenter> {
        fun showBanner(banner: String)
        fun showSubtitle(subtitle: String)
    }

    /**
     * 首页动作
     */
    interface HomeActions : ViewCallback {
        fun showProgress()
        fun hideProgress()
        fun openAlbum()
        fun openCamera()
    }
}
