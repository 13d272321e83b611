/*
 * Shared no-argument function that returns a new, empty MutableLiveData of BaseCode on every
 * invoke call.
 */
package com.cymezo.groupphoto.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BaseCode

class FindResultLiveDataFactory  private constructor(): (() -> MutableLiveData<BaseCode>){
    override fun invoke(): MutableLiveData<BaseCode> {
        return MutableLiveData()
    }
    companion object {
        val instance = FindResultLiveDataFactory()
    }
}
