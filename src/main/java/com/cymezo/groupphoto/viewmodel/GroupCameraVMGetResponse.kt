/*
 * Submits a photo-making task for an OSS path with custom parameters and then polls the task
 * result once per second. The CutRequestBean always sets spec_id to -4 and need_resize to false,
 * and is serialized by Gson into a RequestBody with mediaType(). A non-200 submit reply dismisses
 * the loading dialog and logs the error. On success an RxJava interval, stopped by a 20-second
 * timer or by a BehaviorSubject, starts one viewModelScope coroutine per tick that calls getPhoto
 * with the task id. The first 200 result is posted to cutLiveData; a non-482 failure dismisses the
 * gif dialog, and both outcomes stop polling.
 */
package com.cymezo.groupphoto.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cymezo.baselibrary.GifDialog
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutRequestBean
import com.cymezo.baselibrary.model.CutResponseBean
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

/**
 * 提交制作任务并轮询制作结果
 */
suspend fun GroupCameraVM.getResponse(ossPath: String, customParams: CustomParams) {
    val bean = CutRequestBean()
    bean.need_resize = false
    bean.oss_path = ossPath
    bean.spec_id = -4
    bean.custom_params = customParams

    val jsonStr = Gson().toJson(bean)
    val body = RequestBody.create(mediaType().toMediaTypeOrNull(), jsonStr)
    val responseBean = repository.goMakePhoto(body)
    if (responseBean.code != 200) {
        LoadingDialog.dismiss()
        LogHelper.info(responseBean.error ?: "制作出错，请重试")
        return
    }

    // Only the task id is needed from the submit reply; each poll looks up the result by it.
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
                // Ticks are numbered from 0 at one-second spacing, so tick 18 comes about 19
                // seconds after polling starts; it sends no request and closes the gif dialog as a
                // timeout.
                if (it != null && it == 18L) {
                    //此时认为超时
                    GifDialog.get().dismissGif()
                    LogHelper.info("请求超时...")
                } else {
                    //轮询，根据task id 去访问制作结果
                    viewModelScope.launch {
                        val response = repository.getPhoto(taskId)
                        LogHelper.debug("sssss:::发送请求")
                        // isResult is shared across all tick coroutines, so a second 200 reply
                        // from an overlapping request does not post to cutLiveData again.
                        if (response.code == 200 && !isResult) {
                            //制作成功了
                            subject.onNext(1)//把条件走完
                            isResult = true
                            LogHelper.debug("sssss:::制作成功了")
                            // The subject ends the interval through takeUntil, while dispose
                            // cancels the whole subscription; after this no new tick launches a
                            // request.
                            if (!mDisposable.isDisposed) {
                                mDisposable.dispose()
                            }
                            (cutLiveData() as MutableLiveData<CutResponseBean>).value = response
                        } else if (response.code != 482) {
                            // A 482 reply falls through both branches and polling continues; any
                            // other code is a failure, ignored only if a success already arrived.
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
