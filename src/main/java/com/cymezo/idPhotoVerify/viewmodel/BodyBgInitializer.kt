/*
 * Function object that creates a new, empty MutableLiveData for a nullable BodyBackgroundBean on
 * every call, with no value set.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BodyBackgroundBean

internal object BodyBgInitializer: () -> MutableLiveData<BodyBackgroundBean?> {
  override fun invoke(): MutableLiveData<BodyBackgroundBean?> =
      MutableLiveData<BodyBackgroundBean?>()
}
