package com.cymezo.idPhotoVerify.main

import com.cymezo.idPhotoVerify.base.ResultCallback
import com.cymezo.idPhotoVerify.base.ViewCallback

class HomeContract {
    interface HomeView: ViewCallback{
        fun showGuide()
        fun startCamera()
        fun openHistory()
        fun openSettings()
        fun showAd()
    }

    /**
     * Typed on HomePresenter. Only the home dialog is exposed here.
     */
    interface HomePresenterContract: ResultCallback<HomePresenter> {
        fun showHomeDialog()
    }
}
