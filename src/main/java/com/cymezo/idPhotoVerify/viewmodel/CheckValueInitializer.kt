/*
 * Stateless factory object; each invoke creates a new, unset MutableLiveData for a nullable
 * BodyModelsBean.ResultBean.ValueBean.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BodyModelsBean

internal object CheckValueInitializer : () -> MutableLiveData<BodyModelsBean.ResultBean.ValueBean?> {
	override fun invoke(): MutableLiveData<BodyModelsBean.ResultBean.ValueBean?> = MutableLiveData<BodyModelsBean.ResultBean.ValueBean?>()
}
