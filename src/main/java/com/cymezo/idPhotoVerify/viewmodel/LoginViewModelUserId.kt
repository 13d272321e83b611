package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.UserIDBean

// 用户初始化
internal val userId by lazy { MutableLiveData<UserIDBean>() }
