/*
 * Shared no-argument function that returns a new, empty MutableLiveData of IOSMsgBean each time it
 * is invoked.
 */
package com.cymezo.groupphoto.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.IOSMsgBean

class IOSMsgLiveDataFactory private constructor() : (() -> MutableLiveData<IOSMsgBean>){
    override fun invoke(): MutableLiveData<IOSMsgBean> {
        return MutableLiveData()
    }
    companion object {
        val instance = IOSMsgLiveDataFactory()
    }
}
