/*
 * Factory lambda returning a new MutableLiveData for Uri.Builder values on each call.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData

val PrintPlatformLiveData = { MutableLiveData<Uri.Builder>() }
