/*
 * Submits an AIGC making request built from aigcParams() and then polls for its result once per
 * second. The AigcRequestBean is serialized by Gson into a RequestBody with mediaType(). A non-200
 * submit reply dismisses the loading dialog, logs the error and returns. Otherwise an RxJava
 * interval, capped by a 20-second timer and by a BehaviorSubject, starts one viewModelScope
 * coroutine per tick that queries aigcMakePhotoResult with the task id. The first 200 result saves
 * pic_name and is posted to aigcLiveData; the subject, the isResult flag and the
 * CompositeDisposable end the polling.
 */
package com.cymezo.groupphoto.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cymezo.baselibrary.GifDialog
import com.cymezo.baselibrary.model.AigcRequestBean
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

suspend fun GroupCameraVM.getAigcByOrigin() {
    val bean = AigcRequestBean(aigcParams())
    val jsonStr = Gson().toJson(bean)
    val body = RequestBody.create(mediaType().toMediaTypeOrNull(), jsonStr)
    val responseBean = repository.aigcMakePhoto(body)
    if (responseBean.code != 200) {
        LoadingDialog.dismiss()
        LogHelper.info(responseBean.error ?: "制作出错，请重试")
        return
    }
    // The task id is the only value carried from the submit reply into the polling loop.
    val taskId = responseBean.task_id
    var isResult = false
    val mDisposable = CompositeDisposable()
    val subject = BehaviorSubject.create<Int>()
    mDisposable.add(
        Observable.interval(1000, TimeUnit.MILLISECONDS)//轮询的间隔时间
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .takeUntil(Observable.timer(20, TimeUnit.SECONDS))//设置轮询的时长
            .takeUntil(subject)//设置实际轮询的结束条件
            .subscribe {
                LogHelper.debug("sss:::请求${it}次")
                // interval counts from 0, one tick per second, so tick 18 arrives about 19 seconds
                // in; that tick sends no request and only dismisses the gif dialog as a timeout.
                if (it != null && it == 18L) {
                    //此时认为超时
                    GifDialog.get().dismissGif()
                    LogHelper.info("请求超时...")
                } else {
                    //轮询，根据task id 去访问制作结果
                    viewModelScope.launch {
                        val response = repository.aigcMakePhotoResult(taskId)
                        LogHelper.debug("sssss:::发送请求")
                        // isResult is shared by every tick's coroutine, so only the first 200
                        // reply is published; replies from requests still in flight are ignored
                        // after that.
                        if (response.code == 200 && !isResult) {
                            //制作成功了
                            subject.onNext(1)//把条件走完
                            isResult = true
                            LogHelper.debug("sssss:::制作成功了")
                            // Emitting on the subject completes the interval through takeUntil,
                            // and disposing also cancels the subscription so no further ticks
                            // launch requests.
                            if (!mDisposable.isDisposed) {
                                mDisposable.dispose()
                            }

                            savePicName(response.pic_name)

                            aigcLiveData().value = response
                        } else if (response.code != 482) {
                            // Code 482 skips this branch and polling goes on; any other non-200
                            // code ends polling here, unless a success was already handled.
                            if (isResult) return@launch
                            //制作失败
                            GifDialog.get().dismissGif()
                            subject.onNext(1)
                            LogHelper.info(response.error ?: "制作出错，请重试")

                            if (!mDisposable.isDisposed) {
                                mDisposable.dispose()
                            }
                        }
                    }
                }
            }
    )
}
