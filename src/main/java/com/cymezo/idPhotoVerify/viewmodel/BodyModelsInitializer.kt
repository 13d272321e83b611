package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BodyModelsBean

/**
 * Each call yields a separate holder, empty until models are posted.
 */
internal object BodyModelsInitializer: kotlin.jvm.functions.Function0<androidx.lifecycle.MutableLiveData<BodyModelsBean?>> {
  override fun invoke(): MutableLiveData<BodyModelsBean?> =
      MutableLiveData<BodyModelsBean?>()
}
