/*
 * Repository for the group photo feature: it gets upload credentials, uploads an image to a given
 * URL, starts cutout and beauty tasks and reads their results by task id. Each call switches to
 * Dispatchers.IO, and every call except the upload unwraps its API response with executeResp from
 * BaseRepository. One shared instance is used through getInstance.
 */
package com.cymezo.groupphoto.repository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.AigcBean
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.Task
import com.cymezo.baselibrary.model.TaskIdResponse
import com.cymezo.baselibrary.model.UpOriginalBean
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class GroupCameraRP : BaseRepository() {
    companion object {
        private lateinit var instance: GroupCameraRP
        fun getInstance(): GroupCameraRP {
            // The first check skips the lock once the instance exists. The second check, inside
            // the lock, stops a thread that waited on the lock from making a second instance.
            if (!::instance.isInitialized) {
                synchronized(GroupCameraRP::class.java) {
                    if (!::instance.isInitialized) {
                        instance = GroupCameraRP()
                    }
                }
            }
            return instance
        }
    }

    private suspend fun makePhoto(requestBody: RequestBody): TaskIdResponse {
        return withContext(Dispatchers.IO) {
            executeResp(getApiService().createCutoutAsyncTask(requestBody))
        }
    }

    private suspend fun requestUpOss(): UpOriginalBean {
        return withContext(Dispatchers.IO) {
            executeResp(getApiService().getOriginalOssUrl())
        }
    }

    private suspend fun upImage(
        imageUrl: String,
        requestBody: RequestBody
    ): Observable<Response<ResponseBody>> {
        // Unlike the other calls, this result does not go through executeResp; the caller gets the
        // raw Response inside an Observable and must check it.
        return withContext(Dispatchers.IO) {
            getSecondaryApiService().putToUrl(
                imageUrl,
                requestBody
            )
        }
    }

    //获取上传文件的token等数据
    suspend fun getUpOss(): UpOriginalBean {
        // Public entry points only delegate to the private IO-bound helpers above.
        return requestUpOss()
    }

    suspend fun goMakePhoto(requestBody: RequestBody): TaskIdResponse {
        return makePhoto(requestBody)
    }

    suspend fun goUpImage(
        imageUrl: String,
        requestBody: RequestBody
    ): Observable<Response<ResponseBody>> {
        return upImage(
            imageUrl,
            requestBody
        )
    }

    suspend fun aigcMakePhoto(requestBody: RequestBody): Task {
        return withContext(Dispatchers.IO) { executeResp(getApiService().createOriginBeautyTask(requestBody)) }
    }

    /**
     * Reads the beauty result by task id, separately from aigcMakePhoto, which only creates the
     * task.
     */
    suspend fun aigcMakePhotoResult(taskId: String): AigcBean {
        return withContext(Dispatchers.IO) { executeResp(getApiService().getOriginBeautyResult(taskId)) }
    }

    suspend fun getPhoto(taskId: String): CutResponseBean {
        return withContext(Dispatchers.IO) {
            executeResp(getApiService().getCutoutAsyncResult(taskId))
        }
    }
}
