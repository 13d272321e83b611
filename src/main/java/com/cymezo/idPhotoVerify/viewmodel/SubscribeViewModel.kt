/*
 * Exposes subscription-screen data to the UI: each fetch method runs in the base class's launch,
 * asks SubscribeRepository for one result and assigns it to its own LiveData holder. A screen
 * observes a holder and calls the matching fetch, and a later call replaces the earlier value.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.AdverBean
import com.cymezo.baselibrary.model.CouponBean
import com.cymezo.baselibrary.model.PaidBean
import com.cymezo.baselibrary.model.SubscribeBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.idPhotoVerify.respository.SubscribeRepository

class SubscribeViewModel(private val subscribeRepository: SubscribeRepository) : BaseViewModel() {


    /**
     * Each holder is created on first access, so observing before or after a fetch uses the same
     * instance.
     */
    val adverBean: MutableLiveData<AdverBean> by lazy {
        MutableLiveData<AdverBean>()
    }

    val paidBean: MutableLiveData<PaidBean> by lazy {
        MutableLiveData<PaidBean>()
    }

    val coupons: MutableLiveData<CouponBean> by lazy {
        MutableLiveData<CouponBean>()
    }

    val userInfo: MutableLiveData<UserInfoBean> by lazy {
        MutableLiveData<UserInfoBean>()
    }

    val orderBean: MutableLiveData<SubscribeBean> by lazy {
        MutableLiveData<SubscribeBean>()
    }

    fun getBanner() = launch {
        // Assigning value calls setValue, which LiveData requires on the main thread.
        adverBean.value = subscribeRepository.banner()
    }

    fun getPaidList(type: String) = launch {
        paidBean.value = subscribeRepository.getPaidList(type)
    }

    fun getCoupon() = launch {
        coupons.value = subscribeRepository.getCoupons()
    }

    fun getOrder(page: Int) = launch {
        orderBean.value = subscribeRepository.subOrder(page)
    }

    fun getInfo() = launch {
        userInfo.value = subscribeRepository.getUserInfo()
    }

    /**
     * Lets ViewModelProvider pass the repository to the constructor, which the default no-argument
     * NewInstanceFactory cannot do.
     */
    class SubscribeVMFactory(private val subscribeRepository: SubscribeRepository) : ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SubscribeViewModel(subscribeRepository) as T
        }

    }
}
