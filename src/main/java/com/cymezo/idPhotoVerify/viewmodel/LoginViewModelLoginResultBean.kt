package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.LoginResultBean

// 手机号登录返回
internal val loginResultBean by lazy { MutableLiveData<LoginResultBean>() }
