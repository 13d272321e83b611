package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.CutoutBg

// 美化图片返回
internal val cutBg: MutableLiveData<CutoutBg> by lazy { MutableLiveData<CutoutBg>() }
