/*
 * Factory lambda: each call returns a new, empty Boolean MutableLiveData.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

val ImageSuccessLiveData = { MutableLiveData<Boolean>() }
