/*
 * Supplies a shared function object that yields a new MutableLiveData of SearchSpecKeyBean, with
 * no value, on each call.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.SearchSpecKeyBean

internal class SpecsInitializer private constructor() : () -> MutableLiveData<SearchSpecKeyBean> {
    override fun invoke(): MutableLiveData<SearchSpecKeyBean> = MutableLiveData<SearchSpecKeyBean>()
    /**
     * This is the only instance, because the constructor is private.
     */
    companion object { val instance = SpecsInitializer() }
}
