/*
 * Fetches a cutout background, a serial number, an electronic order confirmation and an OSS URL
 * through apiService, wrapping each executeCall in withContext(Dispatchers.IO). It also returns an
 * Observable for uploading an image to a given URL through secondaryApiService. Callers share one
 * repository obtained from getInstance.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.BodySNBean
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean
import com.cymezo.baselibrary.model.CutoutBg
import com.cymezo.baselibrary.model.UpOriginalBean
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class CutoutRepository : BaseRepository() {

    /**
     * Runs executeCall on the IO dispatcher, off the caller's thread.
     */
    suspend fun getCutBg(): CutoutBg = withContext(Dispatchers.IO) {
        executeCall(apiService.getHumanCutoutBackground())
    }

    suspend fun goUpImage(
        imageUrl: String,
        requestBody: RequestBody
    ): Observable<Response<ResponseBody>> = upImage(imageUrl, requestBody)

    suspend fun getSN(requestBody: RequestBody): BodySNBean = withContext(Dispatchers.IO) {
        executeCall(apiService.getHumanCutoutSerialNumber(requestBody))
    }

    suspend fun confirmEleOrder(requestBody: RequestBody): ConfirmElectronicOrderBean {
        return requestConfirmEleOrder(requestBody)
    }

    suspend fun getMaskUpOss(): UpOriginalBean {
        return requestMaskUpOss()
    }

    private suspend fun requestMaskUpOss(): UpOriginalBean = withContext(Dispatchers.IO) {
        executeCall(apiService.getMakeOssUrl())
    }

    private suspend fun requestConfirmEleOrder(requestBody: RequestBody): ConfirmElectronicOrderBean =
        withContext(Dispatchers.IO) {
            executeCall(apiService.createEleOrder(requestBody))
        }

    /**
     * Only the call that builds the Observable runs on Dispatchers.IO. Work done when it is
     * subscribed runs on whatever schedulers the subscriber chooses.
     */
    private suspend fun upImage(
        imageUrl: String,
        requestBody: RequestBody
    ): Observable<Response<ResponseBody>> =
        withContext(Dispatchers.IO) {
            secondaryApiService.putToUrl(imageUrl, requestBody)
        }

    companion object {
        private lateinit var instance: CutoutRepository

        /**
         * Double-checked creation: the unlocked isInitialized test skips locking once the instance
         * exists. The second test inside the lock stops two threads that both saw it uninitialised
         * from each creating a repository.
         */
        fun getInstance(): CutoutRepository {
            if (!::instance.isInitialized) {
                synchronized(CutoutRepository::class.java) {
                    if (!::instance.isInitialized) {
                        instance = CutoutRepository()
                    }
                }
            }
            return instance
        }
    }
}
