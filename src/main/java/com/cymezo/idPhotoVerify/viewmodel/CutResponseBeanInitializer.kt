/*
 * Function object that returns a separate, unset MutableLiveData for a nullable CutResponseBean on
 * each invoke; it keeps no state.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.CutResponseBean

internal object CutResponseBeanInitializer: () -> MutableLiveData<CutResponseBean?> {
  override fun invoke(): MutableLiveData<CutResponseBean?> = MutableLiveData<CutResponseBean?>()
}
