/*
 * Submits photo-making jobs to the product repository, polls for the finished photo and publishes
 * it through LiveData fields. It also loads clothes, coupons and user info. Each job builds a
 * CutRequestBean, serializes it with Gson into a JSON body and sends it through goMakePhoto to get
 * a task id. An Rx interval then starts a viewModelScope coroutine each second that calls
 * getPhoto. Polling stops on success, on any error other than 482, or when a 20-second timer
 * fires. Coupon and user state live in beans obtained from Koin rather than in LiveData.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.ClothesBean
import com.cymezo.baselibrary.model.CouponBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutRequestBean
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.respository.ProductRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.java.KoinJavaComponent.inject
import java.util.concurrent.TimeUnit

class ProductViewModel(private val productRepository: ProductRepository) : BaseViewModel() {

    /**
     * Filled only by getClothes; lazy creation means observers and writers share one instance.
     */
    val clothesBean:MutableLiveData<ClothesBean> by lazy {
        MutableLiveData<ClothesBean>()
    }

    /**
     * Receives getBeautyResponse results for flag 2 and for any flag not matched below.
     */
    val cutResponseBean:MutableLiveData<CutResponseBean> by lazy {
        MutableLiveData<CutResponseBean>()
    }

    /**
     * Written only by getLocalResponse.
     */
    val localResponseBeanSpec:MutableLiveData<CutResponseBean> by lazy {
        MutableLiveData<CutResponseBean>()
    }
    
    /**
     * Set by getInfo only while the Koin UserInfoBean has no result.
     */
    val userInfo:MutableLiveData<UserInfoBean> by lazy {
        MutableLiveData<UserInfoBean>()
    }

    /**
     * Receives getBeautyResponse results for flag 1.
     */
    val cutResponseBeanNo:MutableLiveData<CutResponseBean> by lazy {
        MutableLiveData<CutResponseBean>()
    }

    /**
     * Receives getBeautyResponse results for flag 3.
     */
    val cutResponseBeanClose:MutableLiveData<CutResponseBean> by lazy {
        MutableLiveData<CutResponseBean>()
    }
    
    /**
     * Receives getBeautyResponse results for flag 4.
     */
    val cutResponseCommonBean:MutableLiveData<CutResponseBean> by lazy {
        MutableLiveData<CutResponseBean>()
    }

    /**
     * getCoupon writes fetched coupons into this bean instead of a LiveData, so readers get them
     * through Koin.
     */
    private val couponBean by inject<CouponBean>(CouponBean::class.java)
    private val userInfoBean by inject<UserInfoBean>(UserInfoBean::class.java)

    /**
     * Starts a photo job and delivers the result to the LiveData that flag selects. For example,
     * flag 3 goes to cutResponseBeanClose, and flag 7 falls back to cutResponseBean. fair_level is
     * sent only when face detection is enabled, and need_resize mirrors that same setting.
     */
    public fun getBeautyResponse(
        specId: Int,
        key: String,
        beautyLevel: BeautyLevelBean,
        clothesId: MutableList<String>,
        flag: Int,
        mCustomParams: CustomParams?,
        intensive_beauty:Int,
        oss_path: String? = ""
    ) = launch {
        val cutRequestBean = CutRequestBean()
        if(AppConfig.isFaceDetectEnabled) {
            cutRequestBean.fair_level = beautyLevel
        }
        cutRequestBean.need_resize = AppConfig.isFaceDetectEnabled
        cutRequestBean.key = key
        cutRequestBean.oss_path = oss_path ?: ""
        cutRequestBean.spec_id = specId
        cutRequestBean.list_clothes_id = clothesId
        cutRequestBean.custom_params = mCustomParams
        cutRequestBean.intensive_beauty = intensive_beauty
        val objectString = Gson().toJson(cutRequestBean)
        val requestBody = objectString.toRequestBody("application/json; charset=utf-8".toMediaType())
          val response =productRepository.goMakePhoto(requestBody)

        // A failed submit dismisses the loading dialog and returns before any polling starts.
        if(response.code != 200) {
            LoadingDialog.instance.dismiss()
            LogHelper.instance.error(response.error ?: "制作出错，请重试")
            return@launch
        }
        val taskId =  response.task_id
        // Each tick launches its own coroutine without waiting for the previous one, so several
        // getPhoto calls can be in flight. This guard lets only the first conclusive answer act.
        var finished = false
        // Emitting on this subject ends the interval through takeUntil.
        val stopSignal = BehaviorSubject.create<Int>()
        val compositeDisposable = CompositeDisposable()
        // Poll the task result once a second for at most 20 seconds
        compositeDisposable.add(Observable.interval(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .takeUntil(Observable.timer(20, TimeUnit.SECONDS))
            .takeUntil(stopSignal)
             .subscribe({
                LogHelper.instance.debug("sss:::请求${it}次")
                // interval numbers ticks from 0, so ticks 0 to 17 each send a request. Tick 18
                // arrives about 19 seconds in and only dismisses the dialog and logs a timeout.
                // The 20-second timer then ends the stream.
                if(it == 18L) {
                    LoadingDialog.instance.dismiss()
                    LogHelper.instance.error("请求超时...")
                    return@subscribe
                }

                viewModelScope.launch {
                    LogHelper.instance.debug("sssss:::发送请求")
                    val result = productRepository.getPhoto(taskId)
                    // Code 482 is treated as "not ready yet" and keeps polling. Code 200 delivers
                    // the result once.
                    if(result.code == 200 && !finished) {
                        stopSignal.onNext(1)
                        finished = true
                        // Disposing the composite cancels the interval subscription directly, in
                        // addition to stopSignal.
                        if(!compositeDisposable.isDisposed) {
                            compositeDisposable.dispose()
                        }
                        LogHelper.instance.debug("sssss:::制作成功了")
                        when(flag) {
                            1 -> cutResponseBeanNo.value = result
                            2 -> cutResponseBean.value = result
                            3 -> cutResponseBeanClose.value = result
                            4 -> cutResponseCommonBean.value = result
                            else -> cutResponseBean.value = result
                        }

                    } else if(result.code != 482 && !finished) {
                        finished = true
                        LoadingDialog.instance.dismiss()
                        stopSignal.onNext(1)
                        LogHelper.instance.error(result.error ?: "制作出错，请重试")
                    }
                }
            })
        )
    }

    public fun getClothes() = launch {
        // Assigning value requires the main thread, so this relies on launch running there.
        clothesBean.value = productRepository.getClothes()
    }
    public fun getCoupon() = launch {
        val bean = productRepository.getCoupons()
        couponBean.result = bean.result
        // The dialog is dismissed only after the coupon result is stored.
        LoadingDialog.instance.dismiss()
    }

    public fun getInfo() = launch {
        // Skips the network call when the injected bean already holds user data.
        if(userInfoBean.result != null) {
            return@launch
        }
        userInfo.value = productRepository.getUserInfo()
    }

    /**
     * Works like getBeautyResponse, with three differences: fair_level is always sent, need_resize
     * is left at its default, and every result goes to localResponseBeanSpec. Its interval
     * subscription is not held in a CompositeDisposable, so it ends only through stopSignal or the
     * 20-second timer.
     */
    public fun getLocalResponse(
        specId: Int,
        key: String,
        beautyLevel: BeautyLevelBean,
        clothesId: MutableList<String>,
        mCustomParams: CustomParams?,
        intensive_beauty:Int,
        oss_path: String? = ""
    ) = launch {
        val cutRequestBean = CutRequestBean()
        cutRequestBean.fair_level = beautyLevel
        cutRequestBean.key = key
        cutRequestBean.oss_path = oss_path ?: ""
        cutRequestBean.spec_id = specId
        cutRequestBean.list_clothes_id = clothesId
        cutRequestBean.custom_params = mCustomParams
        cutRequestBean.intensive_beauty = intensive_beauty
        val objectString = Gson().toJson(cutRequestBean)
        val requestBody = objectString.toRequestBody("application/json; charset=utf-8".toMediaType())
        val makePhoto = productRepository.goMakePhoto(requestBody)
        if(makePhoto.code == 200) {
            val taskId =  makePhoto.task_id
            // Plays the same role as finished in getBeautyResponse: it blocks duplicate handling
            // from overlapping polls.
            var flag = false
            val stopSignal = BehaviorSubject.create<Int>()
            // Poll the task result once a second for at most 20 seconds
            Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(Observable.timer(20, TimeUnit.SECONDS))
                .takeUntil(stopSignal)
                .subscribe(
                    {
                        LogHelper.instance.debug("sss:::请求${it}次")
                        // This is the same timeout rule: the tick numbered 18 only logs, and the
                        // timer ends the stream.
                        if(it == 18L) {
                            LoadingDialog.instance.dismiss()
                            LogHelper.instance.error("请求超时...")
                            return@subscribe
                        }

                        viewModelScope.launch {
                            LogHelper.instance.debug("sssss:::发送请求")
                            val result = productRepository.getPhoto(taskId)
                            if(result.code == 200 && !flag) {
                                stopSignal.onNext(1)
                                flag = true
                                LogHelper.instance.debug("sssss:::制作成功了")
                                localResponseBeanSpec.value = result
                            } else if(result.code != 482 && !flag) {
                                flag = true
                                LoadingDialog.instance.dismiss()
                                stopSignal.onNext(1)
                                LogHelper.instance.error(result.error ?: "制作出错，请重试")
                            }
                        }
                    }
                )


        } else {
            // When the submit is rejected, no task id exists, so polling is skipped.
            LoadingDialog.instance.dismiss()
            LogHelper.instance.error(makePhoto.error ?: "制作出错，请重试")
        }
    }

    /**
     * Builds a ProductViewModel around the given repository whatever modelClass is requested. The
     * result is cast to T without a check.
     */
    class ProductViewModelFactory(private val productRepository: ProductRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return ProductViewModel(productRepository) as T
        }
    }
}
