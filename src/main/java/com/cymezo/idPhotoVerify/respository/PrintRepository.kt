/*
 * Exposes three suspend functions that send a request body to the API and return a typed bean.
 * Each one builds a call with getApiService() and passes it to executeCall() inside
 * Dispatchers.IO. makeOrder and printPlatform only forward to private helpers, while jingxiu does
 * the same work inline. getInstance() creates one shared instance on first use.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.JingXiuBean
import com.cymezo.baselibrary.model.PlatformBean
import com.cymezo.baselibrary.model.SmudgeResponseBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class PrintRepository : BaseRepository() {

    companion object {
        private var instance: PrintRepository? = null
        fun getInstance(): PrintRepository {
            // Checks instance once without the class lock and again while holding it, so a thread
            // that waited on the lock reuses the instance another thread just built.
            return instance ?: synchronized(PrintRepository::class.java) {
                instance ?: PrintRepository().also { instance = it }
            }
        }
    }

    suspend fun makeOrder(requestBody: RequestBody): SmudgeResponseBean {
        return makeSmudgePhoto(requestBody)
    }

    private suspend fun makeSmudgePhoto(requestBody: RequestBody): SmudgeResponseBean {
        // Building and executing the call on Dispatchers.IO lets callers on the main dispatcher
        // invoke this directly.
        return withContext(Dispatchers.IO) {
            val call = getApiService().submitCutoutSerialNumber(requestBody)
            executeCall(call)
        }
    }

    suspend fun printPlatform(requestBody: RequestBody): PlatformBean {
        return requestPrintPlatform(requestBody)
    }

    private suspend fun requestPrintPlatform(requestBody: RequestBody): PlatformBean {
        return withContext(Dispatchers.IO) {
            val call = getApiService().submitPrintPlatformPictureKey(requestBody)
            executeCall(call)
        }
    }

    suspend fun jingxiu(requestBody: RequestBody): JingXiuBean {
        return withContext(Dispatchers.IO) {
            val call = getApiService().getPrintOriginKey(requestBody)
            executeCall(call)
        }
    }
}
