/*
 * Factory for a fresh MutableLiveData of UserInfoBean; every call returns a distinct instance.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.UserInfoBean

object UserInfoLambda : () -> MutableLiveData<UserInfoBean> {
    override fun invoke(): MutableLiveData<UserInfoBean> {
        return MutableLiveData<UserInfoBean>()
    }

}
