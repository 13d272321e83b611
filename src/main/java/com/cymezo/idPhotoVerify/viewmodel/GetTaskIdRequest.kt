/*
 * Requests a task id for the photo key, then polls the repository every second for the finished
 * photo, launching one coroutine per tick. A 200 reply publishes the photo through productResponse
 * and stops polling via completeStream. Any other code except 482 stops polling with an error
 * message, and a 20-second timer ends polling in every case.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cymezo.baselibrary.GifDialog
import com.cymezo.baselibrary.model.ProductResponse
import com.cymezo.baselibrary.model.TaskIdResponse
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * 拿到taskid 进入轮询过程
 * 如果轮询过程中超过20s  自动退出
 */
internal suspend fun CameraViewModel.getTaskIdRequest() {//扩展函数
    // The key must be set before serialising, because the whole taskIdParams object becomes the
    // JSON body.
    taskIdParams.key = photoKey
    val payloadJsonEncoded: String = Gson().toJson(taskIdParams)
    val contentType = "application/json; charset=utf-8".toMediaType()
    val reqbody: RequestBody = payloadJsonEncoded.toRequestBody(contentType)
    val taskIdResponse: TaskIdResponse = repository.getWeddingTaskID(reqbody)
    if (taskIdResponse.code == 200) {
        currentTaskId = taskIdResponse.task_id
        // Replies from earlier ticks can arrive after polling was told to stop, so this flag lets
        // only the first finishing reply act.
        var success = false//防止多次回调
        val completeStream = BehaviorSubject.create<Int>() //发射后停止轮询
        // Ticks start one second in with index 0; either the 20-second timer or any value on
        // completeStream ends them.
        Observable.interval(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .takeUntil(Observable.timer(20, TimeUnit.SECONDS))
            .takeUntil(completeStream)
            .subscribe { index ->
                LogHelper.log("sss:::请求${index}次")
                when (index) {
                    // Index 18 arrives at about 19 seconds; it only closes the dialog and warns,
                    // and the timer ends the stream shortly after.
                    18L -> {
                        GifDialog.instance.dismissDialog()
                        LogHelper.showMessage("请求超时...")
                    }
                    else -> {
                        viewModelScope.launch {
                            val resp: ProductResponse = repository.getWeddingPhoto(currentTaskId)
                            LogHelper.log("sssss:::发送请求")
                            if (resp.code == 200) {
                                if (!success) {//取消轮询
                                    completeStream.onNext(1)
                                    success = true
                                    LogHelper.log("sssss:::制作成功了")
                                    productResponse.value = resp
                                    GifDialog.instance.dismissDialog()
                                }
                            } else if (resp.code != 482) {
                                // Code 482 falls into neither branch, so polling simply continues
                                // on the next tick.
                                if (!success) {//出错，停止轮询
                                    success = true
                                    GifDialog.instance.dismissDialog()
                                    completeStream.onNext(1)
                                    LogHelper.showMessage(resp.error ?: "制作出错，请重试")
                                }
                            }
                        }
                    }
                }
            }
    } else {
        // Without a task id there is nothing to poll, so both dialogs close here.
        LoadingDialog.instance.dismiss()
        GifDialog.instance.dismissDialog()
        LogHelper.showMessage(taskIdResponse.error ?: "制作出错，请重试")
    }
}
