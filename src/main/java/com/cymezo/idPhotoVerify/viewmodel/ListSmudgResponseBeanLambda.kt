/*
 * Supplies a fresh, empty MutableLiveData holding a list of SmudgeResponseBean each time the
 * object is invoked as a function.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.SmudgeResponseBean

object ListSmudgResponseBeanLambda : () -> MutableLiveData<List<SmudgeResponseBean>> {
    override fun invoke(): MutableLiveData<List<SmudgeResponseBean>> {
        return MutableLiveData<List<SmudgeResponseBean>>()
    }

}
