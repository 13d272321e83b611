package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BindResult

/**
 * Lazily created once; it holds no BindResult until one is posted.
 */
internal val loginOneClickPhone by lazy { MutableLiveData<BindResult>() }
