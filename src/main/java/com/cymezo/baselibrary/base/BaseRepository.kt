/*
 * The base class for repositories. It builds two Retrofit ApiService instances from HttpProvider
 * and turns callback-style Call objects into suspend functions. awaitResponse enqueues the call
 * and suspends until RetrofitCallback resumes it with the body or an exception. The other
 * await/execute names and the Call extension all delegate to it.
 */
package com.cymezo.baselibrary.base

import com.cymezo.baselibrary.network.ApiService
import com.cymezo.baselibrary.network.HttpProvider
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call

open class BaseRepository {
    @get:JvmName("apiService")
    val apiService = HttpProvider.instance.createService(ApiService::class.java)
    @get:JvmName("secondaryApiService")
    val secondaryApiService = HttpProvider.instance.createSecondaryService(ApiService::class.java)
    val service get() = apiService

    fun getApiService() = apiService
    fun getSecondaryApiService() = secondaryApiService

    /**
     * suspendCoroutine does not react to coroutine cancellation; the result arrives only through
     * RetrofitCallback.
     */
    protected suspend fun <T> awaitResponse(call: Call<T>): T = suspendCoroutine { cont ->
        call.enqueue(RetrofitCallback(cont))
    }

    protected suspend fun <T> awaitCall(call: Call<T>) = awaitResponse(call)
    protected suspend fun <T> execute(call: Call<T>) = awaitResponse(call)
    protected suspend fun <T> executeCall(call: Call<T>) = awaitResponse(call)
    protected suspend fun <T> executeResp(call: Call<T>) = awaitResponse(call)
    protected suspend fun <T> executeResponse(call: Call<T>) = awaitResponse(call)

    @JvmName("awaitBody")
    protected suspend fun <T> Call<T>.awaitResponse(): T = awaitResponse(this)
}
