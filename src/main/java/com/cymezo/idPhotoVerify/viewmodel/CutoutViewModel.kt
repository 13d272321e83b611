/*
 * Holds the cut-out screen's material state as LiveData. loadCutoutData fetches the background
 * data from CutoutRepository inside launchRequest and stores it in cutBg, which screens observe
 * through getCutoutData. upMaskBgFailed handles a failed mask-background upload by logging and
 * closing the loading dialog.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean
import com.cymezo.baselibrary.model.CutoutBg
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.respository.CutoutRepository

// PP玩图: 背景、贴纸、文字颜色素材
class CutoutViewModel(val repository: CutoutRepository) : BaseViewModel() {

    // 美化图片返回
    internal val cutBg: MutableLiveData<CutoutBg> by lazy { MutableLiveData<CutoutBg>() }

    internal val upMaskResponse by lazy { MutableLiveData<Boolean>() }

    // 下电商单
    internal val confirmElectronicOrderBean by lazy { MutableLiveData<ConfirmElectronicOrderBean>() }

    // 透明抠图背景图异常
    internal suspend fun upMaskBgFailed(throwable: Throwable) {
        LogHelper.instance.i("\u56fe\u7247\u4e0a\u4f20\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5\uff01")
        // Closing the dialog here keeps the loading spinner from staying on screen after the
        // failed upload.
        LoadingDialog.instance.dismiss()
    }

    /**
     * Exposes cutBg as read-only LiveData, so observers cannot set values themselves.
     */
    fun getCutoutData(): LiveData<CutoutBg> = cutBg

    fun loadCutoutData() = launchRequest {
        cutBg.value = repository.getCutBg()
    }
}
