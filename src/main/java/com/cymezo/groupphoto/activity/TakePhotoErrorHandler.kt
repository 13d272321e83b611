/*
 * Shows a retry prompt and dismisses the loading dialog when a photo capture fails; the Throwable
 * itself is not used.
 */
package com.cymezo.groupphoto.activity

import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.baselibrary.utils.LoadingDialog

internal object TakePhotoErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        LogHelper.getInstance().showError("拍照出错，请重试！")
        LoadingDialog.getInstance().dismiss()
    }
}
