/*
 * Stateless factory whose invoke builds a new MutableLiveData for a nullable BodySpecsBean that
 * starts with no value.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BodySpecsBean

internal object BodySpecsInitializer: () -> MutableLiveData<BodySpecsBean?> {
  override fun invoke(): MutableLiveData<BodySpecsBean?> = MutableLiveData<BodySpecsBean?>()
}
