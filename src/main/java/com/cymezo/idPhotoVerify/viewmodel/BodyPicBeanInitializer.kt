package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BodyPicBean

/**
 * Each call yields a separate holder whose value starts null.
 */
internal object BodyPicBeanInitializer: kotlin.jvm.functions.Function0<androidx.lifecycle.MutableLiveData<BodyPicBean?>> {
  override fun invoke(): MutableLiveData<BodyPicBean?> = MutableLiveData<BodyPicBean?>()
}
