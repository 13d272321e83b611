package com.cymezo.baselibrary.base

import com.cymezo.baselibrary.network.ApiService
import com.cymezo.baselibrary.network.HttpProvider
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call

open class BaseRepository {
    val apiService = HttpProvider.instance.createService(ApiService::class.java)
    val secondaryApiService = HttpProvider.instance.createSecondaryService(ApiService::class.java)

    /**
     * Suspends until RetrofitCallback resumes it; suspendCoroutine allows at most one resume per
     * call.
     */
    protected suspend fun <T> awaitResponse(call: Call<T>): T = suspendCoroutine { cont ->
        call.enqueue(RetrofitCallback(cont))
    }
}
