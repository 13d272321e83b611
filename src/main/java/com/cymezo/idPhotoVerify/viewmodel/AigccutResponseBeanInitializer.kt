/*
 * Each invocation of this factory object returns a fresh, empty MutableLiveData for a nullable
 * AigcBean.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.AigcBean

internal object AigccutResponseBeanInitializer: () -> MutableLiveData<AigcBean?> {
  override fun invoke(): MutableLiveData<AigcBean?> = MutableLiveData<AigcBean?>()
}
