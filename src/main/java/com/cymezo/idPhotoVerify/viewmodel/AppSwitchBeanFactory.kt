/*
 * Supplies a new, empty MutableLiveData holding AppSwitchBean each time this function object is
 * invoked.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.AppSwitchBean

internal object AppSwitchBeanFactory : () -> MutableLiveData<AppSwitchBean> {
    override fun invoke(): MutableLiveData<AppSwitchBean> {
        return MutableLiveData()
    }
}
