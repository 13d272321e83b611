/*
 * Supplies a new, empty MutableLiveData holding BodySNBean each time this function object is
 * invoked.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BodySNBean

internal object BodySnBeanFactory : () -> MutableLiveData<BodySNBean> {
    override fun invoke(): MutableLiveData<BodySNBean> {
        return MutableLiveData()
    }
}
