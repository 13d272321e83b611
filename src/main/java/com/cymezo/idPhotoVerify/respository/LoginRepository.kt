/*
 * Wraps the app's login, account-binding, coupon, paid-offer and advertisement endpoints as
 * suspend functions returning typed beans. Each public method either switches to Dispatchers.IO
 * itself or delegates to a private helper that does. Inside that block it calls one apiService
 * endpoint and hands the result to awaitResponse, whose value becomes the method's return value.
 * The class keeps no state of its own beyond the inherited apiService and the companion's single
 * instance. Callers must invoke the methods from a coroutine and normally obtain the object
 * through getInstance.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.AdverBean
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.CouponBean
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.OneClickPhoneBean
import com.cymezo.baselibrary.model.PaidBean
import com.cymezo.baselibrary.model.UserIDBean
import com.cymezo.baselibrary.model.UserInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

/**
 * Inherits apiService and awaitResponse from BaseRepository, so every request here goes through
 * the same inherited client and response handling.
 */
class LoginRepository : BaseRepository() {

    // 微信登录
    suspend fun loginWX(requestBody: RequestBody): LoginResultBean {
        return requestLoginWX(requestBody)
    }

    private suspend fun requestLoginWX(requestBody: RequestBody): LoginResultBean {
        // withContext suspends the caller, runs the block on the IO pool and returns the block's
        // last expression. The caller's thread is therefore never blocked by the network call.
        return withContext(Dispatchers.IO) {
            val result = apiService.loginWithWechat(requestBody)
            // No try/catch wraps this call, so any exception from apiService or awaitResponse
            // propagates out of withContext to whoever called loginWX.
            awaitResponse(result)
        }
    }

    // QQ登录
    suspend fun loginQQ(requestBody: RequestBody): LoginResultBean {
        return requestLoginQQ(requestBody)
    }

    private suspend fun requestLoginQQ(requestBody: RequestBody): LoginResultBean {
        return withContext(Dispatchers.IO) {
            val result = apiService.loginWithQq(requestBody)
            awaitResponse(result)
        }
    }

    // 微博登录
    suspend fun loginWeibo(requestBody: RequestBody): LoginResultBean {
        return requestLoginWeibo(requestBody)
    }

    private suspend fun requestLoginWeibo(requestBody: RequestBody): LoginResultBean {
        return withContext(Dispatchers.IO) {
            val result = apiService.loginWithWeibo(requestBody)
            awaitResponse(result)
        }
    }

    // 请求用户ID
    suspend fun getUserId(): UserIDBean {
        return requestUserId()
    }

    private suspend fun requestUserId(): UserIDBean {
        return withContext(Dispatchers.IO) {
            val result = apiService.getUserKey()
            awaitResponse(result)
        }
    }

    // 请求用户信息
    suspend fun getUserInfo(): UserInfoBean {
        return requestUserInfo()
    }

    private suspend fun requestUserInfo(): UserInfoBean {
        return withContext(Dispatchers.IO) {
            val result = apiService.getUserInfo()
            awaitResponse(result)
        }
    }

    // 请求绑定
    suspend fun loginBind(requestBody: RequestBody): BaseCode {
        return requestLoginBind(requestBody)
    }

    private suspend fun requestLoginBind(requestBody: RequestBody): BaseCode {
        return withContext(Dispatchers.IO) {
            val result = apiService.bindAccount(requestBody)
            awaitResponse(result)
        }
    }

    // 登录
    suspend fun loginPhone(requestBody: RequestBody): LoginResultBean {
        // Unlike the methods above, this calls withContext directly instead of going through a
        // private helper, but the dispatcher, call and return path are identical.
        return withContext(Dispatchers.IO) {
            val result = apiService.loginWithPhone(requestBody)
            awaitResponse(result)
        }
    }

    // 一键登录
    suspend fun loginOneClick(requestBody: RequestBody): LoginResultBean {
        return withContext(Dispatchers.IO) {
            val result = apiService.loginWithOneClick(requestBody)
            awaitResponse(result)
        }
    }

    // 一键登录获取手机号
    suspend fun loginOneClickPhone(requestBody: RequestBody): OneClickPhoneBean {
        return withContext(Dispatchers.IO) {
            val result = apiService.getOneClickPhone(requestBody)
            awaitResponse(result)
        }
    }

    // 阿里云绑定手机号
    suspend fun aliPhoneNumberAuth(requestBody: RequestBody): BindResult {
        return withContext(Dispatchers.IO) {
            // The result is typed as BindResult rather than LoginResultBean, so callers of this
            // method get a binding outcome, not a login session.
            val result = apiService.loginWithAliyunOneClick(requestBody)
            awaitResponse(result)
        }
    }

    // 短信验证码
    suspend fun loginSms(requestBody: RequestBody): BaseCode {
        return withContext(Dispatchers.IO) {
            val result = apiService.sendSmsCode(requestBody)
            awaitResponse(result)
        }
    }

    // 优惠券
    suspend fun getCoupons(): CouponBean {
        return requestCoupons()
    }

    private suspend fun requestCoupons(): CouponBean {
        return withContext(Dispatchers.IO) {
            val result = apiService.getCoupons()
            awaitResponse(result)
        }
    }

    /**
     * type is forwarded unchanged to getPaidOffer, with no check here, so an empty or unexpected
     * value reaches the endpoint as is.
     */
    suspend fun getPaidList(type: String): PaidBean {
        return paidOffer(type)
    }

    private suspend fun paidOffer(type: String): PaidBean {
        return withContext(Dispatchers.IO) {
            val result = apiService.getPaidOffer(type)
            awaitResponse(
                result
            )
        }
    }

    suspend fun activities(): AdverBean {
        return withContext(Dispatchers.IO) {
            // The category is fixed to "activities", so this method can only fetch that one
            // advertisement set.
            val result = apiService.getAdvertisement("activities")
            awaitResponse(
                result
            )
        }
    }

    companion object {
        /**
         * lateinit lets the field start unset; reading it before assignment would throw, which is
         * why getInstance tests isInitialized first.
         */
        private lateinit var instance: LoginRepository

        // 双重检查的懒加载单例
        fun getInstance(): LoginRepository {
            // The first check skips locking once the instance exists, so repeated calls cost only
            // a field read.
            if (!this::instance.isInitialized) {
                synchronized(LoginRepository::class.java) {
                    // The second check inside the lock stops two threads that both passed the
                    // first check from each creating an instance; the second thread sees the first
                    // one's assignment and reuses it.
                    if (!this::instance.isInitialized) {
                        instance = LoginRepository()
                    }
                }
            }
            return instance
        }
    }
}
