package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.UserInfoBean

// 获取用户基本信息login
internal val userInfoLogin by lazy { MutableLiveData<UserInfoBean>() }
