/*
 * Supplies a new, empty MutableLiveData of a GroupListBean list on each invoke, through one shared
 * instance usable as a no-argument function.
 */
package com.cymezo.groupphoto.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.GroupListBean

class DataLiveDataFactory private constructor(): (() -> MutableLiveData<List<GroupListBean>>) {


    override fun invoke(): MutableLiveData<List<GroupListBean>> {
        return MutableLiveData<List<GroupListBean>>()
    }
    companion object {
        val instance = DataLiveDataFactory()
    }
}
