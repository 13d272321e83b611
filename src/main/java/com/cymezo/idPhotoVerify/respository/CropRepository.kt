/*
 * Fetches recommended spec keys and an upload target from apiService, and sends image bytes to a
 * given URL through secondaryApiService. Each request runs inside withContext(Dispatchers.IO), and
 * callers share one instance obtained from obtainInstance.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import com.cymezo.baselibrary.model.UpOriginalBean
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class CropRepository : BaseRepository() {

    companion object {
        private lateinit var instance: CropRepository

        fun obtainInstance(): CropRepository {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two racing threads from each creating one.
            if (!::instance.isInitialized) {
                synchronized(CropRepository::class.java) {
                    if (!::instance.isInitialized) {
                        instance =
                            CropRepository()
                    }
                }
            }
            return instance
        }
    }

    // 获取推荐规格
    suspend fun getHotSpec(): SearchSpecKeyBean = getSpec()

    private suspend fun getSpec(): SearchSpecKeyBean {
        return withContext(Dispatchers.IO) {
            // The suspending result comes back to the caller, who resumes on its own dispatcher.
            apiService.getSpecKeyByUrl("hot_specs_yicun?new=true").awaitResponse()
        }
    }

    // 获取用于上传的oss文件地址
    suspend fun getUpOss(): UpOriginalBean = requestUpOss()

    suspend fun goUpImage(imageUrl: String, requestBody: RequestBody): Observable<Response<ResponseBody>> =
        upImage(imageUrl, requestBody)


    private suspend fun requestUpOss(): UpOriginalBean {
        return withContext(Dispatchers.IO) {
            apiService.getOriginalOssUrl().awaitResponse()
        }
    }

    private suspend fun upImage(imageUrl: String, requestBody: RequestBody): Observable<Response<ResponseBody>> {
        return withContext(Dispatchers.IO) {
            // This code hands the Observable back without subscribing to it, so the caller decides
            // when to consume it.
            secondaryApiService.putToUrl(imageUrl, requestBody)
        }

    }
}
