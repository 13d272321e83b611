package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * Created on first access; observers get nothing until a value is set.
 */
internal val upMaskResponse by lazy { MutableLiveData<Boolean>() }
