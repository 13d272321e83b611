package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.ProductResponse

/**
 * 制作的相片
 */
val ProductResponseLiveData = { MutableLiveData<ProductResponse>() }
