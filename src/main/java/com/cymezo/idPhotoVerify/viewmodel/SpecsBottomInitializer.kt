/*
 * Supplies a single shared function object that builds a separate MutableLiveData of
 * SearchSpecKeyBean each time it is called.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.SearchSpecKeyBean

internal class SpecsBottomInitializer private constructor() : () -> MutableLiveData<SearchSpecKeyBean> {
    /**
     * No initial value is set, so the value reads null until one is posted.
     */
    override fun invoke(): MutableLiveData<SearchSpecKeyBean> = MutableLiveData<SearchSpecKeyBean>()
    companion object { val instance = SpecsBottomInitializer() }
}
