/*
 * Holds the group camera's photo state and the steps that follow a capture. savePhoto fills
 * photoBytes, uploadPhoto reads those bytes and sets photoKey, and cutPhoto sends photoKey. The
 * activity chains them through LiveData observers in exactly that order. The PUT is an Rx
 * subscription kept in a CompositeDisposable that onCleared disposes.
 */
package com.cymezo.groupphoto.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.AigcBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.network.cachedExecutor
import com.cymezo.baselibrary.network.subscribeWithExecutor
import com.cymezo.groupphoto.repository.GroupCameraRP
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 团体成员拍照: the taken photo is turned upright (imageSuccess), uploaded (original_oss_url, then
 * PUT; upResponse), then cut for the group (getResponse; cutLiveData).
 */
class GroupCameraVM(val repository: GroupCameraRP) : BaseViewModel() {

    /**
     * Both LiveData objects come from factory objects passed to lazy. The activity observes them.
     */
    val imageSuccess by lazy(ImageSuccessLiveDataFactory.instance)
    val upResponse by lazy(UpResponseLiveDataFactory.instance)
    /**
     * Exposed read-only through cutLiveData.
     */
    private val cutResult by lazy { MutableLiveData<CutResponseBean>() }
    private val aigcResult by lazy { MutableLiveData<AigcBean>() }

    /** The upright JPEG of the last photo. */
    var photoBytes: ByteArray? = null
    /** 上传原图得到的key */
    var photoKey = ""
    var picName: String? = null

    private val mCompositeDisposable = CompositeDisposable()

    fun aigcParams() = photoKey

    fun savePicName(name: String?) {
        picName = name
    }

    fun aigcLiveData() = aigcResult

    fun cutLiveData(): LiveData<CutResponseBean> = cutResult

    /**
     * Turns the camera's JPEG upright by rotation degrees and keeps its long side within 2000 px.
     */
    fun savePhoto(data: ByteArray, rotation: Int) = launchRequestWithError({
        photoBytes = withContext(Dispatchers.Default) {
            // Data that cannot be decoded makes this throw. The second block then sets
            // imageSuccess to false.
            val source = BitmapFactory.decodeByteArray(data, 0, data.size)!!
            val matrix = Matrix()
            matrix.postRotate(rotation.toFloat())
            // For example, 4000×3000 gives scale 0.5 and 2000×1500. 1600×1200 gives 1.25, which is
            // not applied, so images are never enlarged.
            val scale = 2000f / maxOf(source.width, source.height)
            if (scale < 1f) matrix.postScale(scale, scale)
            // Rotation and scale are applied in one pass. With 90 degrees, 4000×3000 ends as
            // 1500×2000.
            val bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            stream.toByteArray()
        }
        // Set once the background work has returned to the launching context.
        imageSuccess.value = true
    }, { imageSuccess.value = false })

    /**
     * Asks for an upload address, then PUTs the photo there; upResponse tells whether it worked.
     */
    fun uploadPhoto() = launchRequestWithError({
        val upOss = repository.getUpOss()
        if (upOss.code != 200) {
            upResponse.value = false
            return@launchRequestWithError
        }
        // Stored before the PUT because cutPhoto sends this key.
        photoKey = upOss.key
        // Requires an earlier successful savePhoto, or the !! throws and upResponse becomes false.
        val body = photoBytes!!.toRequestBody("image/jpeg".toMediaTypeOrNull())
        // Success means a successful HTTP status on the PUT. An Rx error also reports false.
        mCompositeDisposable.add(repository.goUpImage(upOss.url, body).subscribeWithExecutor(cachedExecutor,
            Consumer { response -> upResponse.value = response.isSuccessful },
            Consumer { upResponse.value = false }))
    }, { upResponse.value = false })

    fun cutPhoto(customParams: CustomParams) = launch {
        getResponse(photoKey, customParams)
    }

    override fun onCleared() {
        // Disposing stops a pending upload from setting upResponse after the screen is gone.
        mCompositeDisposable.dispose()
        super.onCleared()
    }

    class GroupCameraVMFactory(private val groupCameraRP: GroupCameraRP) :
        ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Returns a GroupCameraVM whatever class is asked for.
            return GroupCameraVM(groupCameraRP) as T
        }
    }
}
