package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BaseCode

// 短信发送返回
internal val smsSuccess by lazy { MutableLiveData<BaseCode>() }
