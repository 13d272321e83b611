/*
 * Groups the main screen's contract into two interfaces. MainActions lists the commands the screen
 * carries out, covering loading and error states, tabs, the spec list and detail, and the camera,
 * album and crop pages. MainView receives either a list of specs or the empty state.
 */
package com.cymezo.idPhotoVerify.main.activity.main

import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.idPhotoVerify.base.ResultCallback
import com.cymezo.idPhotoVerify.base.ViewCallback

class MainContract {

    interface MainActions : ViewCallback {
        fun hideLoading()
        fun dismissDialog()
        fun showUpdateDialog()

        fun showAgreement()

        fun openCamera()

        fun showLoading()
        fun showNoNetwork()
        fun showError()
        fun showTab(position: Int)
        fun hideSpecList()
        fun navigateToLogin()
        fun showSpecList()
        fun showSpecDetail()
        fun showTakePhotoPage()
        fun showAlbumPage()
        fun showCropPage()

        fun showHint()
    }

    interface MainView : ResultCallback<MainPresenter> {
        fun showSpecs(specs: List<SpecInfo>)
        fun showEmpty()
    }

}
