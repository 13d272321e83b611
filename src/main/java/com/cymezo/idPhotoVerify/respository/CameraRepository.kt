/*
 * Fetches photo, wedding, cutout, body and account data through one shared repository. Each public
 * suspend method moves onto Dispatchers.IO and passes a call from getApiService() to awaitCall, so
 * callers can invoke it from any coroutine context. Several calls come in pairs: one creates a
 * task from a RequestBody, and another fetches that task's result by a taskId string. Image upload
 * is the exception; it goes through getSecondaryApiService() and skips awaitCall.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.AigcBean
import com.cymezo.baselibrary.model.BodyBackgroundBean
import com.cymezo.baselibrary.model.BodyModelsBean
import com.cymezo.baselibrary.model.BodyPicBean
import com.cymezo.baselibrary.model.BodySpecsBean
import com.cymezo.baselibrary.model.ColorBean
import com.cymezo.baselibrary.model.CouponBean
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.PhotoSN
import com.cymezo.baselibrary.model.PlatformBean
import com.cymezo.baselibrary.model.ProductResponse
import com.cymezo.baselibrary.model.Spec
import com.cymezo.baselibrary.model.Task
import com.cymezo.baselibrary.model.TaskIdResponse
import com.cymezo.baselibrary.model.UpOriginalBean
import com.cymezo.baselibrary.model.UserInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class CameraRepository : BaseRepository() {
    companion object {
        @Volatile
        private lateinit var instance: CameraRepository

        // Lazily creates the shared repository with double-checked locking
        fun getInstance(): CameraRepository {
            // The first check skips locking once the instance exists, so only the first callers
            // contend for the lock.
            if (!::instance.isInitialized) {
                synchronized(CameraRepository::class.java) {
                    // The check is repeated inside the lock because another thread may have
                    // created the instance while this one waited. Without it, a second
                    // CameraRepository would replace the first.
                    if (!::instance.isInitialized) {
                        instance = CameraRepository()
                    }
                }
            }
            return instance
        }
    }

    /**
     * Each repository call follows this shape. withContext returns the block's value, so the
     * result of awaitCall becomes the method's return value.
     */
    suspend fun getSpec(): Spec = withContext(Dispatchers.IO) {
        awaitCall(getApiService().getWeddingPhotoSpec())
    }

    /**
     * This is the read half of the cutout flow. goMakePhoto creates the task, and this method
     * looks up its result by task id.
     */
    suspend fun getPhoto(taskId: String): CutResponseBean = withContext(Dispatchers.IO) {
        awaitCall(getApiService().getCutoutAsyncResult(taskId))
    }

    private suspend fun makePhoto(requestBody: RequestBody): TaskIdResponse = withContext(Dispatchers.IO) {
        awaitCall(getApiService().createCutoutAsyncTask(requestBody))
    }

    /**
     * This belongs to the wedding-photo group with getWeddingTaskID and getWeddingPhoto. The last
     * of these fetches a result by the task id string.
     */
    suspend fun makeSNWedding(requestBody: RequestBody): PhotoSN = withContext(Dispatchers.IO) {
        awaitCall(getApiService().getWeddingPhotoSerialNumber(requestBody))
    }

    suspend fun getWeddingTaskID(requestBody: RequestBody): TaskIdResponse = withContext(Dispatchers.IO) {
        awaitCall(getApiService().createWeddingPhotoTask(requestBody))
    }

    suspend fun getWeddingPhoto(taskId: String): ProductResponse = withContext(Dispatchers.IO) {
        awaitCall(getApiService().getWeddingPhotoResult(taskId))
    }

    /**
     * This public entry point forwards to the private makePhoto without changing the body or the
     * result.
     */
    suspend fun goMakePhoto(requestBody: RequestBody) = makePhoto(requestBody)

    suspend fun goUpImage(imageUrl: String, requestBody: RequestBody) = upImage(imageUrl, requestBody)

    /**
     * The request goes to the secondary service and targets the given URL, not the main API.
     * putToUrl's result is returned as is, without awaitCall, so the return type is whatever
     * putToUrl declares.
     */
    private suspend fun upImage(imageUrl: String, requestBody: RequestBody) =
        withContext(Dispatchers.IO) { getSecondaryApiService().putToUrl(imageUrl, requestBody) }

    suspend fun getUpOss() = requestUpOss()

    private suspend fun requestUpOss(): UpOriginalBean = withContext(Dispatchers.IO) {
        awaitCall(getApiService().getOriginalOssUrl())
    }

    suspend fun getUserInfo() = requestUserInfo()

    private suspend fun requestUserInfo(): UserInfoBean = withContext(Dispatchers.IO) {
        awaitCall(getApiService().getUserInfo())
    }

    suspend fun printPlatform(requestBody: RequestBody) = requestPrintPlatform(requestBody)

    private suspend fun requestPrintPlatform(requestBody: RequestBody): PlatformBean =
        withContext(Dispatchers.IO) { awaitCall(getApiService().getPrintPlatformPictureKey(requestBody)) }

    suspend fun getCoupons() = requestCoupons()

    private suspend fun requestCoupons(): CouponBean = withContext(Dispatchers.IO) {
        awaitCall(getApiService().getCoupons())
    }

    suspend fun getBg(): ColorBean = withContext(Dispatchers.IO) {
        awaitCall(getApiService().getBackgroundColors())
    }

    /**
     * This creates the task whose result aigcMakePhotoResult fetches by task id.
     */
    suspend fun aigcMakePhoto(requestBody: RequestBody): Task = withContext(Dispatchers.IO) {
        awaitCall(getApiService().createOriginBeautyTask(requestBody))
    }

    suspend fun aigcMakePhotoResult(taskId: String): AigcBean = withContext(Dispatchers.IO) {
        awaitCall(getApiService().getOriginBeautyResult(taskId))
    }

    /**
     * The given RequestBody is uploaded as a body picture, and the server's reply is returned as a
     * BodyPicBean.
     */
    suspend fun gerPic(requestBody: RequestBody): BodyPicBean = withContext(Dispatchers.IO) {
        awaitCall(getApiService().uploadBodyPic(requestBody))
    }

    suspend fun getBodyBg(): BodyBackgroundBean = withContext(Dispatchers.IO) {
        awaitCall(getApiService().getBodyBackgrounds())
    }

    suspend fun getBodySpecs(): BodySpecsBean = withContext(Dispatchers.IO) {
        awaitCall(getApiService().getBodySpecs())
    }

    suspend fun getBodyModels(): BodyModelsBean = withContext(Dispatchers.IO) {
        awaitCall(getApiService().getBodyModels())
    }

}
