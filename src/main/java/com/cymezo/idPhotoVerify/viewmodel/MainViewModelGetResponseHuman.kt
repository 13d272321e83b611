/*
 * Runs the cut-out flow for a chosen photo. cutoutHuman fetches an upload address, stores its key
 * on the MainViewModel and uploads the bytes. getResponseHuman then submits that key to start a
 * task and polls the task's result once a second. A successful poll is published to
 * cutOutResponseBean, while failures, upload errors and timeouts dismiss the GifDialog and log a
 * message. cutoutHuman must run first, because getResponseHuman reads the key it stores.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.cymezo.baselibrary.GifDialog
import com.cymezo.baselibrary.utils.LogHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Returns as soon as polling is subscribed, not when the task finishes, so callers get the result
 * only through cutOutResponseBean.
 */
suspend fun MainViewModel.getResponseHuman() {

    val json = JsonObject()
    // Uses the key stored by cutoutHuman, so an earlier upload must have set it.
    json.addProperty("key", key)
    val requestBody = RequestBody.create(
        "application/json; charset=utf-8".toMediaTypeOrNull(),
        json.toString()
    )
    val response = repository.makeHumanPhoto(
        requestBody = requestBody
    )

    if (response.code == 200) {
        with(response){
            val taskId = response.task_id
            // Guards against publishing twice, because each tick launches its own request and
            // several may be in flight at once.
            var isSuccess = false

            // Emitting any value here ends the interval early via takeUntil.
            val takeTime = BehaviorSubject.create<Int>()
            // Poll the task result once a second until it succeeds, fails or 20 seconds pass
            Observable.interval(1000 , TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(Observable.timer(20 , TimeUnit.SECONDS))
                .takeUntil(takeTime)
                .subscribe{
                    LogHelper.debug("sss:::请求${it}次")
                    // Ticks start at 0 one second in, so 18 arrives about 19 seconds after start,
                    // just before the 20-second timer stops the stream; this tick sends no
                    // request.
                    if (it == 18L){
                        GifDialog.getInstance().dismissGif()
                        LogHelper.error("请求超时...")
                    }else{
                        // Each tick starts a new coroutine without waiting for earlier ones, so
                        // responses may come back out of order.
                        viewModelScope.launch {
                            val codeResponse = repository.getHumanPhoto(taskId)
                            LogHelper.debug("sssss:::发送请求")

                            when(codeResponse.code){
                                200 -> {
                                    if (!isSuccess){
                                        // Stops further polling before publishing the first
                                        // successful response.
                                        takeTime.onNext(1)
                                        isSuccess = true
                                        LogHelper.debug("sssss:::制作成功了")
                                        cutOutResponseBean.value = codeResponse
                                    }

                                }
                                // This code sends nothing to the UI and leaves the interval
                                // running, so polling continues.
                                482 -> {

                                }
                                else -> {
                                    // Any other code ends polling and reports the server error
                                    // text, or a default message if there is none.
                                    if (!isSuccess){
                                        GifDialog.getInstance().dismissGif()
                                        takeTime.onNext(1)
                                        LogHelper.error(codeResponse.error ?: "制作出错，请重试")
                                    }

                                }
                            }
                        }
                    }
                }

        }

    } else {
        GifDialog.getInstance().dismissGif()
        LogHelper.error(response.error ?: "制作出错，请重试")
    }

}

/**
 * 上传所选照片(original_oss_url + PUT), then cuts the person out of it; the result arrives in
 * cutOutResponseBean.
 */
fun MainViewModel.cutoutHuman(bytes: ByteArray) = launchRequestWithError({
    // The upload address and key come from this call, and the bytes are then PUT to that address
    // as image/jpeg.
    val upOss = repository.getUpOss()
    if (upOss.code == 200) {
        key = upOss.key
        val upResponse = repository.goUpImage(upOss.url, bytes.toRequestBody("image/jpeg".toMediaType()))
            .subscribeOn(Schedulers.io()).awaitFirst()
        // The task request is made only after the upload succeeds, since the key refers to the
        // uploaded file.
        if (upResponse.isSuccessful) {
            getResponseHuman()
        } else {
            GifDialog.getInstance().dismissGif()
            LogHelper.error("图片上传出错，请重试！")
        }
    } else {
        GifDialog.getInstance().dismissGif()
        LogHelper.error("获取文件上传地址失败！")
    }
}, {
    // If anything in the request block throws, the dialog is dismissed and the same upload-error
    // message is logged.
    GifDialog.getInstance().dismissGif()
    LogHelper.error("图片上传出错，请重试！")
})
