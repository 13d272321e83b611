/*
 * One shared HttpProvider lazily builds two Retrofit instances on the same base URL. It caches one
 * service proxy per interface class. The primary client reads userKey and account when each
 * request is sent. So setUserKey and setAccount also apply to services created earlier.
 */
package com.cymezo.baselibrary.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * Builds the Retrofit services. The primary service carries the user key and account on every
 * request; the secondary one adds no headers and serves the @Url uploads and downloads.
 */
class HttpProvider private constructor() {

    /**
     * Volatile, so a key set on one thread is seen by the interceptor running on OkHttp's threads.
     */
    @Volatile
    private var userKey = ""
    @Volatile
    private var account = ""

    private val services = ConcurrentHashMap<Class<*>, Any>()
    private val secondaryServices = ConcurrentHashMap<Class<*>, Any>()

    // 读取一次: -Didphoto.api.base=... 可指向其他服务器
    private val baseUrl by lazy { System.getProperty("idphoto.api.base", "https://api.service-host.example/api/V2/")!! }

    private val retrofit by lazy {
        // Rebuilds each request, with both headers replacing any headers of the same name.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(
                chain.request().newBuilder()
                    .header("User-Key", userKey)
                    .header("App-Key", account)
                    .build()
            )
        }.build()
        Retrofit.Builder().baseUrl(baseUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private val secondaryRetrofit by lazy {
        // Adds the RxJava2 call adapter, so services built here can return RxJava types.
        Retrofit.Builder().baseUrl(baseUrl).client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> createService(service: Class<T>): T = services.getOrPut(service) { retrofit.create(service) } as T

    @Suppress("UNCHECKED_CAST")
    fun <T> createSecondaryService(service: Class<T>): T =
        secondaryServices.getOrPut(service) { secondaryRetrofit.create(service) } as T

    fun <T> getService(service: Class<T>): T = createService(service)

    fun setUserKey(userKey: String) {
        this.userKey = userKey
    }

    fun setAccount(account: String) {
        this.account = account
    }

    companion object {
        @JvmField
        val instance = HttpProvider()

        fun getInstance() = instance
    }
}
