/*
 * Each invoke creates a separate, unset MutableLiveData carrying nullable String values.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

internal object DismissEventInitializer: () -> MutableLiveData<String?> {
  override fun invoke(): MutableLiveData<String?> = MutableLiveData<String?>()
}
