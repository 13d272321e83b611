/*
 * Pairs an empty preview view with a presenter contract, typed on PreviewView, that shares a photo
 * by path and deletes one without a path.
 */
package com.cymezo.idPhotoVerify.main

import com.cymezo.idPhotoVerify.base.ResultCallback
import com.cymezo.idPhotoVerify.base.ViewCallback

class PreviewContract {
    interface PreviewView : ViewCallback {
    }

    interface PreviewPresenterContract : ResultCallback<PreviewView> {
        //执行有关分享的逻辑
        fun sharePhoto(path: String)
        //删除功能
        fun deletePhoto()
    }
}
