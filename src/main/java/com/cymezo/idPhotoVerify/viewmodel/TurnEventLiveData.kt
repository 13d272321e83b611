package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * 调转屏幕方式    横屏 竖屏
 */
val TurnEventLiveData = { MutableLiveData<String>() }
