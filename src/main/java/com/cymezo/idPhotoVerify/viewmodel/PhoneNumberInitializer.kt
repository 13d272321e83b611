package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.PhoneNumberBean

/**
 * Supplies a new, empty MutableLiveData for PhoneNumberBean each time this factory object is
 * invoked.
 */
object PhoneNumberInitializer : () -> MutableLiveData<PhoneNumberBean> {
    override fun invoke(): MutableLiveData<PhoneNumberBean> {
        return MutableLiveData<PhoneNumberBean>()
    }
}
