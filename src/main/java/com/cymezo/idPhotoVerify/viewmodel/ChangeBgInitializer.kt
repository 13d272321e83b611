/*
 * Supplies a new, empty MutableLiveData for ChangeBgResponseBean each time this factory object is
 * invoked as a function.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.ChangeBgResponseBean

object ChangeBgInitializer : () -> MutableLiveData<ChangeBgResponseBean> {
    override fun invoke(): MutableLiveData<ChangeBgResponseBean> {
        return MutableLiveData<ChangeBgResponseBean>()
    }
}
