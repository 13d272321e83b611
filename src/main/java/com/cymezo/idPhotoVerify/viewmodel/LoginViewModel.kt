/*
 * Runs the login screen's requests: sending an SMS code, signing in by phone code or by one-click
 * token, and fetching the user's info after login. Each request builds a JSON body from string
 * pairs and posts its answer to one LiveData. On failure an empty default bean is posted instead,
 * so observers always get a value and must check it themselves.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.AdverBean
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.PaidBean
import com.cymezo.baselibrary.model.UserIDBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.respository.LoginRepository
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class LoginViewModel(val repository: LoginRepository) : BaseViewModel() {

    // 获取优惠券展示
    internal val adverBean by lazy { MutableLiveData<AdverBean>() }

    // 绑定手机号返回
    internal val bindSuccess by lazy { MutableLiveData<BaseCode>() }

    /**
     * Lazily created once; it holds no BindResult until one is posted.
     */
    internal val loginOneClickPhone by lazy { MutableLiveData<BindResult>() }

    // 手机号登录返回
    internal val loginResultBean by lazy { MutableLiveData<LoginResultBean>() }

    // 更新支付权益重新展示
    internal val paidBean by lazy { MutableLiveData<PaidBean>() }

    // 短信发送返回
    internal val smsSuccess by lazy { MutableLiveData<BaseCode>() }

    // 用户初始化
    internal val userId by lazy { MutableLiveData<UserIDBean>() }

    // 获取用户基本信息getUserInfo
    internal val userInfo by lazy { MutableLiveData<UserInfoBean>() }

    // 获取用户基本信息login
    internal val userInfoLogin by lazy { MutableLiveData<UserInfoBean>() }

    // 用户初始化异常
    internal suspend fun getUserIdFailed(throwable: Throwable) {
        // Only logs the failure; no LiveData or dialog state is changed here.
        LogHelper.instance.i("\u7528\u6237\u521d\u59cb\u5316\u5f02\u5e38\uff0c\u8bf7\u786e\u4fdd\u7f51\u7edc\u540e\u91cd\u8bd5")
    }

    // 一键登录完成后无需处理
    internal suspend fun loginOneClickPhoneComplete(){

    }

    // 发送短信验证码; a failed request posts a BaseCode without code 200
    fun loginSms(phone: String) = launchRequestWithError({
        smsSuccess.value = repository.loginSms(json("phone" to phone))
    }) { smsSuccess.value = BaseCode() }

    // 手机号验证码登录
    fun loginPhone(phone: String, code: String) = launchRequestWithError({
        // Phone-code login and one-click login both post to loginResultBean, so observers get the
        // same type from either path and an empty LoginResultBean() on failure.
        loginResultBean.value = repository.loginPhone(json("phone" to phone, "code" to code))
    }) { loginResultBean.value = LoginResultBean() }

    // 一键登录
    fun loginOneClick(token: String) = launchRequestWithError({
        loginResultBean.value = repository.loginOneClick(json("token" to token))
    }) { loginResultBean.value = LoginResultBean() }

    // 登录后获取用户信息
    fun getUserInfoLogin() = launchRequestWithError({
        // Fills userInfoLogin, not userInfo, so only observers waiting on the post-login fetch see
        // this answer.
        userInfoLogin.value = repository.getUserInfo()
    }) { userInfoLogin.value = UserInfoBean() }

    /**
     * The pairs become a JSON object by way of a map, so a repeated key keeps its last value:
     * ("phone" to "1"), ("phone" to "2") sends {"phone":"2"}. A mediaType() string that can't be
     * parsed leaves the body without a media type.
     */
    private fun json(vararg pairs: Pair<String, String>): RequestBody =
        JSONObject(pairs.toMap()).toString().toRequestBody(mediaType().toMediaTypeOrNull())

    class LoginVMFactory(private val repository: LoginRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // modelClass is ignored and a LoginViewModel is always built; because the cast is
            // unchecked, asking for any other class fails at the caller.
            return LoginViewModel(repository) as T
        }
    }
}
