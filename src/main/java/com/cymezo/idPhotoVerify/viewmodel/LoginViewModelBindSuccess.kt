package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BaseCode

// 绑定手机号返回
internal val bindSuccess by lazy { MutableLiveData<BaseCode>() }
