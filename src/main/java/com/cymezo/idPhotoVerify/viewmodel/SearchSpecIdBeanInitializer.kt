/*
 * Supplies a shared function object that creates a new, empty MutableLiveData of SearchSpecIdBean
 * on every call.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.SearchSpecIdBean

internal class SearchSpecIdBeanInitializer private constructor() : () -> MutableLiveData<SearchSpecIdBean> {
    override fun invoke(): MutableLiveData<SearchSpecIdBean> = MutableLiveData<SearchSpecIdBean>()
    /**
     * The private constructor makes this the sole instance.
     */
    companion object { val instance = SearchSpecIdBeanInitializer() }
}
