/*
 * Submits an AIGC photo job built from the view model's request params, then polls for its result
 * once per second and hands a finished result to the view model. The submit call runs in the
 * caller's coroutine. The polling is an Rx interval observed on the main thread that launches one
 * viewModelScope coroutine per tick, so invoke returns before any result arrives. The tick handler
 * and those coroutines share an isSuccess flag, the CompositeDisposable and a BehaviorSubject
 * whose emission ends the interval.
 */
package com.cymezo.idPhotoVerify.viewmodel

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
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * description ... aigc原底相关逻辑处理
 */
internal class AigcByOriginCoroutine(private val viewModel: CameraViewModel) {
    suspend operator fun invoke() {
        val params = viewModel.requestParams
        // The params are wrapped in AigcRequestBean and serialised with Gson, so the JSON shape of
        // the body follows that bean's fields.
        val jsonString = Gson().toJson(AigcRequestBean(params))
        val body = jsonString.toRequestBody("application/json; charset=utf-8".toMediaType())

        // Only a code of 200 starts polling with the returned task id; any other code goes to the
        // else branch at the end.
        val response =
            viewModel.repository.aigcMakePhoto(body)
        response.let { task ->
            if (task.code == 200) {  //generate succeed

                //misson_id
                val missionId = task.task_id
                // Because each tick launches its own coroutine, several polls can be in flight at
                // once; after the first 200 is handled this flag makes later 200 or failure
                // results be ignored.
                var isSuccess = false
                //misson_id_request
                val disposable = CompositeDisposable()
                // Any emission here makes takeUntil complete the interval; the emitted value 1
                // carries no meaning of its own.
                val subject = BehaviorSubject.create<Int>()

                // The first tick fires after 1 s and the 20 s timer ends the stream, so tick 18 is the
                // last one sure to come and is the timeout, after about 18 polls (indices 0–17).
                disposable.add(
                    Observable.interval(1000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io()) // 在 IO 线程中执行
                        .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
                        .takeUntil(Observable.timer(20, TimeUnit.SECONDS))   // 二十秒超时
                        .takeUntil(subject)
                        .subscribe { index ->
                            LogHelper.debug("sss:::请求${index}次")
                            // At timeout only the GIF dialog is closed and this tick skips its
                            // poll; nothing is emitted on the subject and nothing is disposed
                            // here.
                            if (index == 18L) {
                                GifDialog.getInstance().dismissGif()
                                LogHelper.error("请求超时...")
                                return@subscribe
                            }
                            // The poll runs in viewModelScope, outside the Rx chain, so disposing
                            // the interval stops new ticks but does not cancel a request already
                            // started.
                            viewModel.viewModelScope.launch {
                                val result = viewModel.repository.aigcMakePhotoResult(missionId)
                                LogHelper.debug("sssss:::发送请求")
                                if (result.code == 200 && !isSuccess) {
                                    subject.onNext(1)
                                    isSuccess = true
                                    LogHelper.debug("sssss:::制作成功了")
                                    if (!disposable.isDisposed) {
                                        disposable.dispose()
                                    }
                                    // The picture name is saved before the result is posted, so
                                    // anything reacting to aigcLiveData runs after savePicName has
                                    // been called.
                                    viewModel.savePicName(result.pic_name)
                                    viewModel.aigcLiveData.value = result

                                } else if (result.code == 482) {
                                    //make photo ::not finished

                                } else {
                                    //make  photo :: failure
                                    if (!isSuccess) {
                                        //制作失败要把dialog dismiss 掉
                                        GifDialog.getInstance().dismissGif()
                                        //先停止循环
                                        subject.onNext(1)
                                        // Falls back to a fixed retry message when the server
                                        // sends no error text.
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
                // On a failed submission only the LoadingDialog is closed, and no polling is set
                // up.
                LoadingDialog.instance.dismiss()
                LogHelper.error(task.error ?: "制作出错，请重试")
            }
        }
    }
}
