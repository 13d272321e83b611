/*
 * Each invoke builds a new, unset MutableLiveData for a nullable ColorBean.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.ColorBean

internal object ColorBeanInitializer: () -> MutableLiveData<ColorBean?> {
  override fun invoke(): MutableLiveData<ColorBean?> = MutableLiveData<ColorBean?>()
}
