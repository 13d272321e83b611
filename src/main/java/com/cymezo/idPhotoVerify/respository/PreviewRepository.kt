/*
 * Wraps backend requests as suspend functions. Each one sends a single apiService call through
 * execute on Dispatchers.IO and returns the typed bean. Callers get one shared repository from
 * getInstance. Some public methods make the call themselves, and others forward to a private
 * helper that does the same, so both paths behave alike. A cutout takes two calls: goMakePhoto
 * creates an async task and returns a TaskIdResponse, and getPhoto later asks for a result by task
 * id.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.AppSwitchBean
import com.cymezo.baselibrary.model.BodyPicBean
import com.cymezo.baselibrary.model.BodySNBean
import com.cymezo.baselibrary.model.CouponBean
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.Discount
import com.cymezo.baselibrary.model.PlatformBean
import com.cymezo.baselibrary.model.SearchSpecIdBean
import com.cymezo.baselibrary.model.SmudgeResponseBean
import com.cymezo.baselibrary.model.TaskIdResponse
import com.cymezo.baselibrary.model.UserInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class PreviewRepository   : BaseRepository() {
    companion object {
        private lateinit var instance: PreviewRepository

        // Lazily created singleton with double-checked initialisation
        fun getInstance() = if (Companion::instance.isInitialized) {
            instance
        } else {
            synchronized(PreviewRepository::class.java) {
                // The check is repeated inside the lock because two threads can both pass the
                // unlocked check. Only the first to enter creates the instance, and the second
                // skips creation.
                if (!Companion::instance.isInitialized) {
                    instance = PreviewRepository()
                }
            }
            // This is read after the lock, so a thread that lost the race returns the instance the
            // winner stored.
            instance
        }
    }

    suspend fun getAppSwicth(): AppSwitchBean {
        return requesthAppSwitch()
    }

    suspend fun goMakePhoto(requestBody: RequestBody): TaskIdResponse {
        return makePhoto(requestBody)
    }

    /**
     * The switch to Dispatchers.IO moves the network call off the caller's thread, so this is
     * callable from a main-thread coroutine.
     */
    suspend fun gerPic(requestBody: RequestBody): BodyPicBean= withContext(
        Dispatchers.IO) {
        execute(apiService.uploadBodyPic(requestBody))

    }

    suspend fun getSN(requestBody: RequestBody): BodySNBean= withContext(
        Dispatchers.IO) {
        execute(apiService.getBodySerialNumber(requestBody))
    }

    suspend fun bodyRefer(requestBody: RequestBody): BodyPicBean= withContext(
        Dispatchers.IO) {
        execute(apiService.uploadBodyPicRefer(requestBody))

    }

    suspend fun discount(): Discount= withContext(
        Dispatchers.IO) {
        execute(apiService.getCustomSpecExtraSpec())

    }

    suspend fun getUserInfo(): UserInfoBean {
        return requestUserInfo()
    }

    suspend fun printPlatform(requestBody: RequestBody): PlatformBean {
        return requestPrintPlatform(requestBody)
    }

    suspend fun searchSpecById(specId: Int): SearchSpecIdBean {
        return requestSearchSpecById(specId)
    }

    suspend fun getCoupons(): CouponBean {
        return requestCoupons()
    }

    /**
     * The taskId string goes straight into getCutoutAsyncResult, with no local check that a
     * matching task was created.
     */
    suspend fun getPhoto(taskId: String): CutResponseBean = withContext(Dispatchers.IO) {
        execute(apiService.getCutoutAsyncResult(taskId))
    }

    private suspend fun makePhoto(requestBody: RequestBody): TaskIdResponse = withContext(Dispatchers.IO) {
        execute(apiService.createCutoutAsyncTask(requestBody))
    }


    /**
     * The body is sent through makeSmudgePhoto to getCutoutSerialNumber, and the response comes
     * back as a SmudgeResponseBean.
     */
    suspend fun makeOrder(requestBody: RequestBody): SmudgeResponseBean {
        return makeSmudgePhoto(requestBody)
    }

    /**
     * The private helpers below hold the IO dispatch, so the public wrappers above stay one-line
     * delegations.
     */
    private suspend fun requesthAppSwitch(): AppSwitchBean = withContext(Dispatchers.IO) {
        execute(apiService.getAppSwitch())
    }

    private suspend fun requestCoupons(): CouponBean = withContext(Dispatchers.IO) {
        execute(apiService.getCoupons())
    }

    private suspend fun requestUserInfo(): UserInfoBean = withContext(Dispatchers.IO) {
        execute(apiService.getUserInfo())
    }

    private suspend fun requestPrintPlatform(requestBody: RequestBody): PlatformBean = withContext(Dispatchers.IO) {
        execute(apiService.getPrintPlatformPictureKey(requestBody))
    }

    private suspend fun requestSearchSpecById(specId: Int): SearchSpecIdBean = withContext(Dispatchers.IO) {
        execute(apiService.searchSpecById(specId))
    }

    private suspend fun makeSmudgePhoto(requestBody: RequestBody): SmudgeResponseBean = withContext(Dispatchers.IO) {
        execute(apiService.getCutoutSerialNumber(requestBody))
    }
}
