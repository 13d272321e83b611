package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * Each call yields a separate holder, and observers get nothing until a value is posted.
 */
internal object DismissEventInitializer: kotlin.jvm.functions.Function0<androidx.lifecycle.MutableLiveData<kotlin.String?>> {
  override fun invoke(): MutableLiveData<kotlin.String?> = MutableLiveData<String?>()
}
