/*
 * Wraps the network calls of a background-change flow in suspend functions, each switching to the
 * IO dispatcher before calling a service from BaseRepository. Callers get one shared instance from
 * getInstance, and each public function forwards to a private one.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class ChangeBgRepository : BaseRepository() {

    companion object {
        private lateinit var instance: ChangeBgRepository

        fun getInstance(): ChangeBgRepository {
            // The outer check skips the lock once the instance exists, and the inner check under
            // the class lock stops two threads that both passed the outer check from each creating
            // one.
            if (!Companion::instance.isInitialized) {
                synchronized(ChangeBgRepository::class.java) {
                    if (!Companion::instance.isInitialized) {
                        instance = ChangeBgRepository()
                    }
                }
            }
            return instance
        }
    }

    suspend fun goUpImage(imageUrl: String, requestBody: RequestBody): Observable<Response<ResponseBody>> =
        upImage(imageUrl, requestBody)

    private suspend fun upImage(imageUrl: String, requestBody: RequestBody): Observable<Response<ResponseBody>> {
        // Uses the secondary service instead of apiService, because the target is a full URL
        // supplied by the caller.
        return withContext(Dispatchers.IO) {
            //使用云端下发URL
            getSecondaryApiService().putToUrl(imageUrl, requestBody)
        }
    }

    suspend fun changeBG(requestBody: RequestBody) = goChangeBG(requestBody)

    private suspend fun goChangeBG(requestBody: RequestBody) =
        withContext(Dispatchers.IO) {
            // Unlike the upload, this result passes through executeCall instead of being returned
            // as an Observable.
            executeCall(apiService.changeBackgroundByMask(requestBody))
        }

    suspend fun getUpOss() = requestUpOss()
    private suspend fun requestUpOss() =
        withContext(Dispatchers.IO) {
            executeCall(apiService.getOriginalOssUrl())
        }

    suspend fun getMaskUpOss() = requestMaskUpOss()
    private suspend fun requestMaskUpOss() =
        withContext(Dispatchers.IO) {
            executeCall(apiService.getSmudgeMaskOssUrl())
        }

    suspend fun makeChangBgPhoto(requestBody: RequestBody) =
        goMakeChangBgPhoto(requestBody)

    private suspend fun goMakeChangBgPhoto(requestBody: RequestBody) =
        withContext(Dispatchers.IO) {
            executeCall(apiService.smudgeBackgroundIdPhoto(requestBody))
        }


}
