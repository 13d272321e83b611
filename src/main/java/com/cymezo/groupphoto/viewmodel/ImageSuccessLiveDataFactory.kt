/*
 * Shared no-argument function returning a new, empty Boolean MutableLiveData on every invoke call.
 */
package com.cymezo.groupphoto.viewmodel

import androidx.lifecycle.MutableLiveData

class ImageSuccessLiveDataFactory private constructor() : (() -> MutableLiveData<Boolean>) {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData()
    }
    companion object {
        val instance = ImageSuccessLiveDataFactory()
    }
}
