/*
 * Supplies a new, empty MutableLiveData for BaseCode each time this factory object is invoked.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BaseCode

object LogoutInitializer : () -> MutableLiveData<BaseCode> {
    override fun invoke(): MutableLiveData<BaseCode> {
        return MutableLiveData<BaseCode>()
    }
}
