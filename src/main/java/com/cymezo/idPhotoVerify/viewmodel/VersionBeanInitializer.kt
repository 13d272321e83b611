/*
 * Supplies a shared function object that creates a separate MutableLiveData of VersionBean on each
 * call; its value reads null until set.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.VersionBean

internal class VersionBeanInitializer private constructor() : () -> MutableLiveData<VersionBean> {
    override fun invoke(): MutableLiveData<VersionBean> = MutableLiveData<VersionBean>()
    companion object { val instance = VersionBeanInitializer() }
}
