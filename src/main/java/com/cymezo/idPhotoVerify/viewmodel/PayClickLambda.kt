/*
 * Creates a new empty MutableLiveData for a Float on each invocation.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

object PayClickLambda : () -> MutableLiveData<Float> {
    override fun invoke(): MutableLiveData<Float> {
        return MutableLiveData<Float>()
    }

}
