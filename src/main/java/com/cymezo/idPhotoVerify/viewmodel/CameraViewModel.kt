/*
 * Drives the photo screen's network work: uploading the photo, cutting it out, and fetching
 * colours, AIGC results and body specs, backgrounds, models and pictures. Most request methods
 * write their answer into one LiveData, which the screen reads as non-null through the matching
 * ...Result accessor. uploadPhoto must run first, because it stores photoKey, which
 * requestCutPhoto and faceKey read later. The upload PUT runs as an Rx subscription kept in
 * mCompositeDisposable, while the other requests run through launch.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.BodyBackgroundBean
import com.cymezo.baselibrary.model.BodyModelsBean
import com.cymezo.baselibrary.model.BodyPicBean
import com.cymezo.baselibrary.model.BodySpecsBean
import com.cymezo.baselibrary.model.ColorBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.TaskIdRequest
import com.cymezo.baselibrary.network.subscribeWithExecutor
import com.cymezo.baselibrary.network.cachedExecutor
import com.cymezo.idPhotoVerify.respository.CameraRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.java.KoinJavaComponent.inject

/**
 * 拍照页: upload (original_oss_url, then PUT), cut-out (cutout_beauty_cut/async, then polling),
 * colours, AIGC, wedding and body photos.
 */
class CameraViewModel(val repository: CameraRepository) : BaseViewModel() {

    val takeEvent by lazy(TakeEventLiveData)
    val turnEvent by lazy(TurnEventLiveData)
    val albumEvent by lazy(AlbumEventInitializer)
    val dismissEvent by lazy(DismissEventInitializer)
    val upResponse by lazy(UpResponseLiveData)
    val imageSuccess by lazy(ImageSuccessLiveData)
    val photoSn by lazy(PhotoSnLiveData)
    val productResponse by lazy(ProductResponseLiveData)
    val printPlatform by lazy(PrintPlatformLiveData)
    val userInfo by lazy(UserInfoLiveData)
    val colorBean by lazy(ColorBeanInitializer)
    val bodySpecs by lazy(BodySpecsInitializer)
    val bodyBg by lazy(BodyBgInitializer)
    val bodyModels by lazy(BodyModelsInitializer)
    val checkValue by lazy(CheckValueInitializer)
    val bodyPic by lazy(BodyPicBeanInitializer)
    val bodyPicBody by lazy(BodyPicBeanBodyInitializer)
    val aigcLiveData by lazy(AigccutResponseBeanInitializer)
    val beautyLiveData by lazy(CutResponseBeanInitializer)
    private val addressFailed by lazy { MutableLiveData<Boolean>() }

    val taskIdParams by inject<TaskIdRequest>(TaskIdRequest::class.java)

    /** 上传原图得到的key */
    var photoKey = ""
    var currentTaskId = ""
    var picName: String? = null
    /**
     * Read-only view of photoKey that returns the current value on each read, so it stays empty
     * until an upload address has arrived.
     */
    val requestParams get() = photoKey

    /**
     * Holds only the upload subscriptions, so onCleared can stop a PUT that is still in flight.
     */
    private val mCompositeDisposable = CompositeDisposable()

    fun savePicName(name: String?) {
        picName = name
    }

    fun faceKey() = photoKey

    fun addressFailure(): LiveData<Boolean> = addressFailed

    fun uploadResult(): LiveData<Boolean> = upResponse

    fun cutResult(): LiveData<CutResponseBean> = beautyLiveData.nonNull()

    fun colorResult(): LiveData<ColorBean> = colorBean.nonNull()

    fun bodySpecsResult(): LiveData<BodySpecsBean> = bodySpecs.nonNull()

    fun bodyBackgroundsResult(): LiveData<BodyBackgroundBean> = bodyBg.nonNull()

    fun bodyPicResult(): LiveData<BodyPicBean> = bodyPic.nonNull()

    fun bodyModelsResult(): LiveData<BodyModelsBean> = bodyModels.nonNull()

    fun modelPicResult(): LiveData<BodyPicBean> = bodyPicBody.nonNull()

    /**
     * Asks for an upload address, then PUTs the photo there; uploadResult tells whether the PUT
     * succeeded, addressFailure that no address came.
     */
    fun uploadPhoto(bytes: ByteArray) = launchRequestWithError({
        val upOss = repository.getUpOss()
        // Only code 200 yields a usable url and key; any other code sets addressFailed and no PUT
        // is made.
        if (upOss.code == 200) {
            // The key is stored before the PUT, so photoKey is set even when the PUT later fails;
            // check uploadResult to know whether it worked.
            photoKey = upOss.key
            val upObservable = repository.goUpImage(upOss.url, bytes.toRequestBody("image/jpeg".toMediaType()))
            // The PUT runs on cachedExecutor, and upResponse is true only for HTTP 200, so a 204
            // counts as failed; the error consumer posts false.
            mCompositeDisposable.add(upObservable.subscribeWithExecutor(cachedExecutor,
                Consumer { response -> upResponse.value = response.code() == 200 && response.isSuccessful },
                Consumer { upResponse.value = false }))
        } else {
            addressFailed.value = true
        }
    }, { addressFailed.value = true })

    /**
     * Cuts the uploaded photo for the spec; custom sizes are sent with their params under spec id -4.
     */
    fun requestCutPhoto(specId: Int, customParams: CustomParams?) = launch {
        // A null customParams becomes an empty CustomParams(). photoKey is read at call time, so
        // calling this before an upload has stored a key passes an empty key.
        BeautyResponseCoroutine(this@CameraViewModel, photoKey, customParams ?: CustomParams(), specId)()
    }

    fun requestColors() = launch {
        colorBean.value = repository.getBg()
    }

    fun requestAigc() = launch {
        AigcByOriginCoroutine(this@CameraViewModel)()
    }

    fun requestBodySpecs() = launch {
        bodySpecs.value = repository.getBodySpecs()
    }

    fun requestBodyBackgrounds() = launch {
        bodyBg.value = repository.getBodyBg()
    }

    fun requestBodyModels() = launch {
        bodyModels.value = repository.getBodyModels()
    }

    fun makeBodyPic(specId: String, key: String) = launch {
        // Sends {"spec_id": specId, "key": key}. makeModelPic calls the same endpoint with only
        // model_url, and the two answers go to separate LiveData so their observers stay apart.
        bodyPic.value = repository.gerPic(json(mapOf("spec_id" to specId, "key" to key)))
    }

    /** 选中的模特生成姿势图 */
    fun makeModelPic(modelUrl: String) = launch {
        bodyPicBody.value = repository.gerPic(json(mapOf("model_url" to modelUrl)))
    }

    /**
     * Gson turns the map into a JSON object, so mapOf("model_url" to "u") becomes
     * {"model_url":"u"}, typed with the string from mediaType().
     */
    private fun json(params: Map<String, String>) =
        Gson().toJson(params).toRequestBody(mediaType().toMediaType())

    /**
     * The cast only narrows the static type; a null set on the source still reaches observers of
     * the returned LiveData.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> MutableLiveData<T?>.nonNull() = this as LiveData<T>

    override fun onCleared() {
        mCompositeDisposable.dispose()
        super.onCleared()
    }
}
