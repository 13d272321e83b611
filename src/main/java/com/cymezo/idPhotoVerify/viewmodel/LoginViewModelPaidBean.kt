package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.PaidBean

// 更新支付权益重新展示
internal val paidBean by lazy { MutableLiveData<PaidBean>() }
