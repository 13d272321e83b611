package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 *  正在拍照事件
 */
val TakeEventLiveData = { MutableLiveData<String>() }
