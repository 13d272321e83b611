package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.ProblemResponseBean

/**
 * Supplies a new, empty MutableLiveData for ProblemResponseBean each time this factory object is
 * invoked as a function.
 */
object ProblemInitializer : () -> MutableLiveData<ProblemResponseBean> {
    override fun invoke(): MutableLiveData<ProblemResponseBean> {
        return MutableLiveData<ProblemResponseBean>()
    }
}
