/*
 * Pairs the navigation view, which ActivityNavigator implements, with a presenter callback typed
 * on ActivityNavigator that adds no methods.
 */
package com.cymezo.idPhotoVerify.main

import com.cymezo.idPhotoVerify.base.ResultCallback
import com.cymezo.idPhotoVerify.base.ViewCallback

class NavigatorContract {
    interface NavigatorView : ViewCallback {
        //跳转到本地图片页面
        fun openLocalPic()
        //跳转到下单页
        fun openOrderPage()
    }

    interface NavigatorPresenterContract: ResultCallback<ActivityNavigator> {

    }
}
