/*
 * Stateless function object; every invoke constructs a separate, unset MutableLiveData for a
 * nullable BodyPicBean.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BodyPicBean

internal object BodyPicBeanInitializer: () -> MutableLiveData<BodyPicBean?> {
  override fun invoke(): MutableLiveData<BodyPicBean?> = MutableLiveData<BodyPicBean?>()
}
