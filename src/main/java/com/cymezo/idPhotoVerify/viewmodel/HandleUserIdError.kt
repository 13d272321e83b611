/*
 * Logs one fixed user-initialization error message, whatever throwable is passed in.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.utils.LogHelper

internal suspend fun handleUserIdError(throwable: Throwable){
    LogHelper.error("用户初始化异常，请确保网络后重试")
}
