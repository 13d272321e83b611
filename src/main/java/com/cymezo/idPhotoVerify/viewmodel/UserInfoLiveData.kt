package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.UserInfoBean

/**
 * 用户信息
 */
val UserInfoLiveData = { MutableLiveData<UserInfoBean>() }
