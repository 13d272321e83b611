/*
 * Function object that builds a new MutableLiveData for a nullable BodyModelsBean, holding no
 * value until one is set.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BodyModelsBean

internal object BodyModelsInitializer: () -> MutableLiveData<BodyModelsBean?> {
  override fun invoke(): MutableLiveData<BodyModelsBean?> =
      MutableLiveData<BodyModelsBean?>()
}
