package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper

// 透明抠图背景图异常
internal suspend fun upMaskBgFailed(throwable: Throwable) {
    LogHelper.instance.i("\u56fe\u7247\u4e0a\u4f20\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5\uff01")
    // Dismissing here keeps the loading dialog from staying open after a failure.
    LoadingDialog.instance.dismiss()
}
