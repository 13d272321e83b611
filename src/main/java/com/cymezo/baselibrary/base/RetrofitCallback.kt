/*
 * BaseRepository.awaitResponse creates one of these per enqueued call, and each path resumes the
 * suspended coroutine exactly once. Success needs exactly code 200, so other 2xx codes such as 201
 * or 204 take the HttpException path. Each dialog dismissal is wrapped in try/catch, so an error
 * while closing GifDialog cannot stop the continuation from resuming.
 */
package com.cymezo.baselibrary.base

import com.cymezo.baselibrary.GifDialog
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import java.net.SocketTimeoutException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * A 200 response with a non-null body resumes the continuation with the body; every other path
 * closes both loading dialogs, logs a message and resumes it with the failure, so the caller's
 * error path runs.
 */
class RetrofitCallback<T>(private val continuation: Continuation<T>) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {

        if (response.code() == 200) {
            val body = response.body()
            // A 200 whose converted body is null is reported to the caller as a
            // NullPointerException.
            if (body != null) {
                continuation.resume(body)
            } else {
                LogHelper.info("服务器返回异常，请检查网络后重试！")
                LoadingDialog.dismiss()
                try {
                    GifDialog.sharedInstance.dismissGif()
                }catch (e:Exception) {
                    LogHelper.error("app::GifDialogException::$e")
                }
                continuation.resumeWithException(NullPointerException("response body is null"))
            }
        } else {
            LoadingDialog.dismiss()
            try {
                GifDialog.sharedInstance.dismissGif()
            }catch (e:Exception) {
                LogHelper.error("app::GifDialogException::$e")
            }
            LogHelper.info("服务器异常，请检查网络后重试！")
            continuation.resumeWithException(HttpException(response))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        LogHelper.error("app::onFailure::$t")
        // A timeout and any other failure differ only in the logged message; both pass the
        // original throwable on to the caller.
        if (t is SocketTimeoutException) {
            LogHelper.info("连接超时，请重试！")
        } else {
            LogHelper.info("未知异常，请检查网络后重试！")
        }
        LoadingDialog.dismiss()
        try {
            GifDialog.sharedInstance.dismissGif()
        }catch (e:Exception) {
            LogHelper.error("app::GifDialogException::$e")
        }
        continuation.resumeWithException(t)
    }
}
