/*
 * Supplies a new, empty MutableLiveData for CutHumanResponse each time this factory object is
 * invoked.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.CutHumanResponse

object CutOutResponseInitializer : () -> MutableLiveData<CutHumanResponse> {
    override fun invoke(): MutableLiveData<CutHumanResponse> {
        return MutableLiveData<CutHumanResponse>()
    }
}
