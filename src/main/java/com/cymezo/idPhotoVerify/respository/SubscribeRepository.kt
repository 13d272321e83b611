/*
 * Fetches subscription orders, paid offers, coupons, the subscribe page's top advertisement and
 * user info for one shared repository. Each public suspend method switches to Dispatchers.IO and
 * hands an apiService call to awaitCall, either directly or through a private helper, so callers
 * may run on the main thread.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.AdverBean
import com.cymezo.baselibrary.model.CouponBean
import com.cymezo.baselibrary.model.PaidBean
import com.cymezo.baselibrary.model.SubscribeBean
import com.cymezo.baselibrary.model.UserInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubscribeRepository : BaseRepository(){
    companion object {

        private lateinit var instance: SubscribeRepository

        /**
         * Double-checked locking: the unlocked check skips the lock once the instance exists, and
         * the second check keeps two racing threads from each creating one.
         */
        fun getInstance(): SubscribeRepository {
            if (!::instance.isInitialized) {
                synchronized(SubscribeRepository::class.java) {
                    if (!::instance.isInitialized) {
                        instance =
                            SubscribeRepository()
                    }
                }
            }
            return instance
        }
    }

    suspend fun subOrder(page: Int) = requestSubOrder(page)

    suspend fun getPaidList(type : String) = paidOffer(type)

    suspend fun getCoupons() = requestCoupons()

    suspend fun banner(): AdverBean = withContext(Dispatchers.IO) {
        // The placement key is fixed, so this only ever loads the subscribe page's top
        // advertisement.
        awaitCall(apiService.getAdvertisement("subscribe_top"))
    }

    suspend fun getUserInfo() = requestUserInfo()

    /**
     * 获取订阅订单列表数据
     */
    private suspend fun requestSubOrder(page: Int): SubscribeBean {
        return  withContext(Dispatchers.IO) {
            // Page size is fixed at 10, and page is passed on unchanged.
            awaitCall(
                apiService.getSubscribeRecords(10, page))
        }
    }

    private suspend fun paidOffer(type : String): PaidBean {
        return  withContext(Dispatchers.IO) {
            awaitCall(
                apiService.getPaidOffer(type))
        }
    }

    private suspend fun requestCoupons(): CouponBean {
        return withContext(Dispatchers.IO) {
            awaitCall(apiService.getCoupons())
        }
    }

    private suspend fun requestUserInfo() : UserInfoBean {
        return withContext(Dispatchers.IO) {
            awaitCall(apiService.getUserInfo())
        }
    }
}
