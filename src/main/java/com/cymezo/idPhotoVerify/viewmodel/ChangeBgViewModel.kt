/*
 * Uploads a cropped photo and a mask image, then asks the repository to build the
 * background-changed photo from the stored keys. Each upload first fetches an upload target with a
 * code, key and url, and records its key. It then sends the bytes through an Rx observable and
 * posts a boolean to upResponse or upMaskResponse. When mIsEmpty is false, makeChangBgPhoto reads
 * maskKey, so upMaskBg must have run first. Upload subscriptions are held in one
 * CompositeDisposable, which is cleared in onCleared.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.ChangeBgResponseBean
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import com.cymezo.baselibrary.model.SmudgeBgRequestBean
import com.cymezo.baselibrary.model.SmudgeResponseBean
import com.cymezo.baselibrary.network.RxSchedulers
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.respository.ChangeBgRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Job
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class ChangeBgViewModel constructor(private val changeBgRepository: ChangeBgRepository) : BaseViewModel() {

    val specs by lazy { MutableLiveData<SearchSpecKeyBean>() }
    val upResponse by lazy { MutableLiveData<Boolean>() }
    val upMaskResponse by lazy { MutableLiveData<Boolean>() }
    val changeBG by lazy { MutableLiveData<ChangeBgResponseBean>() }
    val makeChangBgPhoto by lazy { MutableLiveData<SmudgeResponseBean>() }

    /**
     * Keeps every upload subscription so onCleared can cancel any upload still running.
     */
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Set from the upload target before the upload finishes, so it can hold a key even when the
     * later upload fails.
     */
    var mKey = ""
    /**
     * Written only by upMaskBg and read by makeChangBgPhoto when mIsEmpty is false.
     */
    var maskKey = ""

    fun makeChangBgPhoto(mIsEmpty: Boolean, key: String, originalKey: String): Job = launchRequest {
                val bean = SmudgeBgRequestBean()
                // When true, the caller's key becomes the mask key. Otherwise the key stored by
                // the last upMaskBg is used, or the initial value if upMaskBg never ran.
                if (mIsEmpty) {
                    bean.mask_key = key
                } else {
                    bean.mask_key = maskKey
                }
                bean.original_key = originalKey
                // The bean is serialized with Gson and sent as a UTF-8 JSON body.
                val json = Gson().toJson(bean)
                val requestBody: RequestBody =
                        json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                makeChangBgPhoto.value = changeBgRepository.makeChangBgPhoto(requestBody)
            }

    fun upChangeBg(croppedFileByte: ByteArray): Job {
        return launchRequestWithError({
            val upOssRequest = changeBgRepository.getUpOss()
            // Only code 200 continues. Any other code logs, dismisses the loading dialog and
            // leaves upResponse unset, so observers receive nothing.
            if (upOssRequest.code == 200) {
                //执行上传图片
                mKey = upOssRequest.key
                // The body carries no media type, only the raw bytes.
                val croppedFileBody = RequestBody.create(null, croppedFileByte)
                val upObservable = changeBgRepository.goUpImage(upOssRequest.url, croppedFileBody)
                mCompositeDisposable.add(
                        RxSchedulers.subscribeWithExecutor(
                                upObservable,
                                RxSchedulers.getCachedExecutor(),
                                Consumer<Response<ResponseBody>> { responseBody -> upResponse.setValue(responseBody.code() == 200 && responseBody.isSuccessful) },
                                Consumer<Throwable> {
                                    // A failed upload reports false, so observers can tell failure
                                    // apart from success.
                                    upResponse.setValue(false)
                                    LogHelper.info("图片上传出错，请重试！")
                                    LoadingDialog.dismiss()
                                }
                        )
                )
            } else {
                LogHelper.info("获取文件上传地址失败！")
                LoadingDialog.dismiss()
            }
        },
                {
                    // Error callback given to launchRequestWithError; it only logs and dismisses
                    // the dialog and sets neither LiveData.
                    LogHelper.info("图片上传出错，请重试！")
                    LoadingDialog.dismiss()
                })
    }

    /**
     * Same steps as upChangeBg, but it takes the target from getMaskUpOss, stores maskKey and
     * reports to upMaskResponse.
     */
    fun upMaskBg(croppedFileByte: ByteArray): Job {
        return launchRequestWithError({
            val upOssRequest = changeBgRepository.getMaskUpOss()
            if (upOssRequest.code == 200) {
                //执行上传图片
                maskKey = upOssRequest.key
                val croppedFileBody = RequestBody.create(null, croppedFileByte)
                val upObservable = changeBgRepository.goUpImage(upOssRequest.url, croppedFileBody)
                mCompositeDisposable.add(
                        RxSchedulers.subscribeWithExecutor(
                                upObservable,
                                RxSchedulers.getCachedExecutor(),
                                Consumer<Response<ResponseBody>> { responseBody -> upMaskResponse.setValue(responseBody.code() == 200 && responseBody.isSuccessful) },
                                Consumer<Throwable> {
                                    upMaskResponse.setValue(false)
                                    LogHelper.info("图片上传出错，请重试！")
                                    LoadingDialog.dismiss()
                                }
                        )
                )
            } else {
                LogHelper.info("获取文件上传地址失败！")
                LoadingDialog.dismiss()
            }
        },
                {
                    LogHelper.info("图片上传出错，请重试！")
                    LoadingDialog.dismiss()
                })
    }

    override fun onCleared() {
        // clear disposes the held subscriptions before the base cleanup runs.
        mCompositeDisposable.clear()
        super.onCleared()
    }

    class ChangeBgVMFactory constructor(private val changeBgRepository: ChangeBgRepository) :
            ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked, so this returns a ChangeBgViewModel whatever modelClass is
            // requested.
            return ChangeBgViewModel(changeBgRepository) as T
        }
    }
}
