package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.AdverBean

// 获取优惠券展示
internal val adverBean by lazy { MutableLiveData<AdverBean>() }
