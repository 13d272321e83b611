/*
 * Factory lambda: each call creates a fresh MutableLiveData for PhotoSN values.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.PhotoSN

val PhotoSnLiveData = { MutableLiveData<PhotoSN>() }
