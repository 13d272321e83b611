/*
 * Shared no-argument function that returns a new, empty MutableLiveData holding a single
 * GroupListBean on each invoke.
 */
package com.cymezo.groupphoto.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.GroupListBean

class JoinResultLiveDataFactory private constructor() : (() -> MutableLiveData<GroupListBean>) {
    override fun invoke(): MutableLiveData<GroupListBean> {
        return MutableLiveData()
    }
    companion object {
        val instance = JoinResultLiveDataFactory()
    }
}
