/*
 * Returns a newly created MutableLiveData of Uri.Builder, with no value set, whenever invoked.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData

object PrintPlatformLambda : () -> MutableLiveData<Uri.Builder> {
    override fun invoke(): MutableLiveData<Uri.Builder> {
       return MutableLiveData<Uri.Builder>()
    }

}
