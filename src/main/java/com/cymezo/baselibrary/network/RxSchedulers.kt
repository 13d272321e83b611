/*
 * Shares two thread pools and applies one RxJava threading pattern. Upstream work is subscribed on
 * a chosen executor, and emissions and errors arrive on the Android main thread. Kotlin code uses
 * the extension functions, while Java code goes through the RxSchedulers object, which forwards to
 * them.
 */
package com.cymezo.baselibrary.network

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Runs one task at a time in submission order; neither pool is shut down here, so both live for
 * the whole process.
 */
private val EXECUTOR_SINGLE_THREAD = Executors.newSingleThreadExecutor()
private val EXECUTOR_CACHED = Executors.newCachedThreadPool()

val cachedExecutor: Executor
    get() = EXECUTOR_CACHED
val singleThreadExecutor: Executor
    get() = EXECUTOR_SINGLE_THREAD

/**
 * Each call wraps the executor in a new Scheduler, but the work still lands on the same shared
 * threads.
 */
fun <T : Any?> Observable<T>.scheduleOn(executor: Executor): Observable<T> {
    return subscribeOn(Schedulers.from(executor)).observeOn(AndroidSchedulers.mainThread())
}

// Subscribes on the cached pool and delivers results on the main thread
private object ScheduleTransformer : ObservableTransformer<Any?, Any?> {
    override fun apply(observable: Observable<Any?>): Observable<Any?> =
        observable.subscribeOn(Schedulers.from(cachedExecutor)).observeOn(AndroidSchedulers.mainThread())
}

/**
 * The cast only reinterprets generics: the shared transformer changes schedulers, never item
 * values, so one instance serves every T.
 */
@Suppress("UNCHECKED_CAST")
fun <T> scheduleTransformer(): ObservableTransformer<T, T> {
    return ScheduleTransformer as ObservableTransformer<T, T>
}

fun <T> Observable<T>.subscribeWithExecutor(
    executor: Executor,
    onNext: Consumer<T>,
    onError: Consumer<Throwable>,
): Disposable {
    // Subscribers must run on the main thread, since onNext and onError are delivered there.
    return scheduleOn(executor).subscribe(onNext, onError)
}

// Java-style entry points: RxSchedulers.subscribeWithExecutor(observable, ...) and getCachedExecutor()
object RxSchedulers {
    fun <T> subscribeWithExecutor(
        observable: Observable<T>,
        executor: Executor,
        onNext: Consumer<T>,
        onError: Consumer<Throwable>,
    ): Disposable = observable.subscribeWithExecutor(executor, onNext, onError)

    fun getCachedExecutor(): Executor = cachedExecutor
}

const val ACTIVITY_SWITCH_KEY = "activity_switch"


const val LOGIN_TYPE_WECHAT = "WX"
const val LOGIN_TYPE_WEIBO = "WeiBo"
const val LOGIN_TYPE_QQ = "QQ"
const val LOGIN_TYPE_ONE_CLICK = "OneClickLogin"
