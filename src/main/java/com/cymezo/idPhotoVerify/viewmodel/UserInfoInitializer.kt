/*
 * Supplies a shared function object that creates a new MutableLiveData of UserInfoBean on each
 * call, with no initial value.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.UserInfoBean

internal class UserInfoInitializer private constructor() : () -> MutableLiveData<UserInfoBean> {
    override fun invoke(): MutableLiveData<UserInfoBean> = MutableLiveData<UserInfoBean>()
    companion object { val instance = UserInfoInitializer() }
}
