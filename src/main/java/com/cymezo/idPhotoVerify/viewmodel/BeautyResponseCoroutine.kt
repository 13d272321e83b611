/*
 * Builds a photo-making request from an OSS path, custom params and a spec id, submits it, then
 * polls the task's result every second until it succeeds, fails or times out, and posts a success
 * to beautyLiveData. AppConfig.isFaceDetectEnabled decides both whether a default beauty level is
 * sent and whether resizing is requested. Polling is an Rx interval handled on the main thread
 * that launches a viewModelScope coroutine per tick. Those coroutines, the tick handler, an
 * isSuccess flag, a CompositeDisposable and a BehaviorSubject together decide when the loop stops.
 * invoke returns once polling is set up, before any result arrives.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cymezo.baselibrary.GifDialog
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutRequestBean
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.config.AppConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * description ... 美颜的相关参数配置以及逻辑处理
 */
internal class BeautyResponseCoroutine(
    private val viewModel: CameraViewModel,
    private val ossPath: String,
    private val params: CustomParams,
    private val specId: Int
) {
    suspend operator fun invoke() {
        val cutRequestBean = CutRequestBean()
        // When face detection is off, fair_level keeps whatever CutRequestBean defaults it to and
        // need_resize is false; when it is on, a new BeautyLevelBean with its own defaults is sent
        // and need_resize is true.
        if (AppConfig.isFaceDetectEnabled) {
            val beautyLevelBean = BeautyLevelBean()
            cutRequestBean.fair_level = beautyLevelBean
        }
        cutRequestBean.need_resize = AppConfig.isFaceDetectEnabled
        cutRequestBean.oss_path = ossPath
        cutRequestBean.custom_params = params
        cutRequestBean.spec_id = specId
        // Gson serialises the whole bean, so every field set above ends up in the JSON body.
        val jsonString = Gson().toJson(cutRequestBean)
        val body = jsonString.toRequestBody("application/json; charset=utf-8".toMediaType())

        // Runs in the caller's coroutine; only a code of 200 leads to polling with the returned
        // task id.
        val response =
            viewModel.repository.goMakePhoto(body)
        response.let { task ->
            if (task.code == 200) {  //generate succeed
                val missionId = task.task_id
                val disposable = CompositeDisposable()
                // Ticks launch independent coroutines, so two polls can finish close together;
                // once the first 200 is handled, this flag makes later results be ignored.
                var isSuccess = false
                // Any emission completes the interval through takeUntil; the emitted 1 has no
                // meaning of its own.
                val subject = BehaviorSubject.create<Int>()
                // With a 1 s interval and a 20 s timer, tick 18 is the last one sure to come and is the
                // timeout, after about 18 polls (indices 0–17). A 482 response keeps the polling going.
                disposable.add(
                    Observable.interval(1000, TimeUnit.MILLISECONDS) // 定时器，每1秒触发一次
                        .subscribeOn(Schedulers.io()) // 在 IO 线程中执行
                        .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
                        .takeUntil(Observable.timer(20, TimeUnit.SECONDS))   // 二十秒超时
                        .takeUntil(subject)
                        .subscribe { index ->
                            LogHelper.debug("sss:::请求${index}次")
                            // The timeout closes both dialogs, but unlike the failure path it
                            // neither emits on the subject nor disposes; this tick just skips its
                            // poll.
                            if (index == 18L) {
                                GifDialog.getInstance().dismissGif()
                                LoadingDialog.instance.dismiss()
                                LogHelper.error("请求超时...")
                                return@subscribe
                            }
                            // Each poll is a separate coroutine outside the Rx chain, so disposal
                            // stops future ticks but not a getPhoto call already under way.
                            viewModel.viewModelScope.launch {
                                val result = viewModel.repository.getPhoto(missionId)
                                LogHelper.debug("sssss:::发送请求")
                                // Example: a 482 answer to the tick-3 poll and a 200 answer to the
                                // tick-4 poll keep the loop running after tick 3. The tick-4
                                // result then stops the loop and is posted.
                                if (result.code == 200 && !isSuccess) {
                                    subject.onNext(1)
                                    isSuccess = true
                                    if (!disposable.isDisposed) {
                                        disposable.dispose()
                                    }
                                    LogHelper.debug("sssss:::制作成功了")
                                    // Setting value directly is allowed here because
                                    // viewModelScope coroutines run on the main dispatcher.
                                    viewModel.beautyLiveData.value = result
                                } else if (result.code == 482) {
                                    //make photo ::not finished
                                } else {
                                    //make  photo :: failure
                                    if (!isSuccess) {
                                        //制作失败要把dialog dismiss 掉
                                        GifDialog.getInstance().dismissGif()
                                        LoadingDialog.instance.dismiss()
                                        //先停止循环
                                        subject.onNext(1)
                                        // Falls back to a fixed retry message when the server
                                        // returns no error text.
                                        LogHelper.error(result.error ?: "制作出错，请重试")
                                        if (!disposable.isDisposed) {
                                            disposable.dispose()
                                        }

                                    }
                                }
                            }
                        }
                )

            } else { //generate  photo  error
                // On a failed submission only the LoadingDialog is closed, and no task id is
                // polled.
                LoadingDialog.instance.dismiss()
                LogHelper.error(task.error ?: "制作出错，请重试")
            }

        }
    }
}
