package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * 上传成功请求
 */
val UpResponseLiveData = { MutableLiveData<Boolean>() }
