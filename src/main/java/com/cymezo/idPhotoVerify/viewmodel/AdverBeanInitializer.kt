/*
 * Supplies a new, empty MutableLiveData for AdverBean each time this factory object is invoked.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.AdverBean

object AdverBeanInitializer : () -> MutableLiveData<AdverBean> {
    override fun invoke(): MutableLiveData<AdverBean> {
        return MutableLiveData<AdverBean>()
    }
}
