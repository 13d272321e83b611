/*
 * Supplies a shared factory that returns a new MutableLiveData<Boolean> on each call; its value
 * starts as null, not false.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

internal class UpResponseInitializer private constructor() : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    companion object { val instance = UpResponseInitializer() }
}
