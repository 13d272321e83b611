/*
 * Supplies a new, empty MutableLiveData for AppSwitchBean each time this factory object is
 * invoked.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.AppSwitchBean

object AppSwitchInitializer : () -> MutableLiveData<AppSwitchBean> {
    override fun invoke(): MutableLiveData<AppSwitchBean> {
        return MutableLiveData<AppSwitchBean>()
    }
}
