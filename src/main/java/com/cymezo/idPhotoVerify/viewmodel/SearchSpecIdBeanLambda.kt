/*
 * Acts as a factory: each call yields a new MutableLiveData for a SearchSpecIdBean.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.SearchSpecIdBean

object SearchSpecIdBeanLambda : () -> MutableLiveData<SearchSpecIdBean> {
    override fun invoke(): MutableLiveData<SearchSpecIdBean> {
        return MutableLiveData<SearchSpecIdBean>()
    }

}
