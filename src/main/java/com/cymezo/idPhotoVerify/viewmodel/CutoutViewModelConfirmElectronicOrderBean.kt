package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean

// 下电商单
internal val confirmElectronicOrderBean by lazy { MutableLiveData<ConfirmElectronicOrderBean>() }
