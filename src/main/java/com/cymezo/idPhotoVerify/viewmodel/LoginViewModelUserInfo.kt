package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.UserInfoBean

// 获取用户基本信息getUserInfo
internal val userInfo by lazy { MutableLiveData<UserInfoBean>() }
