/*
 * Supplies a shared function object that hands out a new MutableLiveData of UserIDBean on every
 * call.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.UserIDBean

internal class UserIdInitializer private constructor() : () -> MutableLiveData<UserIDBean> {
    override fun invoke(): MutableLiveData<UserIDBean> = MutableLiveData<UserIDBean>()
    companion object { val instance = UserIdInitializer() }
}
