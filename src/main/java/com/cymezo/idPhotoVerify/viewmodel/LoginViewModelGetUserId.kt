package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.utils.LogHelper

// 用户初始化异常
internal suspend fun getUserIdFailed(throwable: Throwable) {
    // Only logs the failure; no LiveData or dialog state is changed here.
    LogHelper.instance.i("\u7528\u6237\u521d\u59cb\u5316\u5f02\u5e38\uff0c\u8bf7\u786e\u4fdd\u7f51\u7edc\u540e\u91cd\u8bd5")
}
