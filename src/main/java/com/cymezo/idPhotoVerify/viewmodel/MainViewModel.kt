/*
 * Backs the main screen: it checks for a new version, logs out by requesting a fresh user id,
 * cancels the account, and refreshes or clears the shared user info. Results go to LiveData, and a
 * default bean or null is posted when a request fails.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.model.VersionBean
import com.cymezo.idPhotoVerify.respository.MainRepository
import org.koin.java.KoinJavaComponent

class MainViewModel(val repository: MainRepository) : BaseViewModel() {

    /**
     * A Koin-injected UserInfoBean whose result field clearUserInfo and refreshUser change in
     * place, not through LiveData.
     */
    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)

    // 版本检测
    val versionResult by lazy(VersionBeanInitializer.instance)

    // 退出登录后的新用户编码, null when the request failed
    val userIdResult by lazy(UserIdInitializer.instance)

    // 注销账户
    val cancelAccountResult by lazy(LogoutInitializer)

    // 抠图(人像)
    var key = ""
    val cutOutResponseBean by lazy(CutOutResponseInitializer)

    fun checkUpdate() = launchRequestWithError({
        versionResult.value = repository.checkVer()
    }) { versionResult.value = VersionBean() }

    fun logout() = launchRequestWithError({
        userIdResult.value = repository.getUserId()
    }) { userIdResult.value = null }

    fun cancelAccount() = launchRequestWithError({
        cancelAccountResult.value = repository.getCancellation()
    }) { cancelAccountResult.value = BaseCode() }

    fun clearUserInfo() {
        userInfoBean.result = null
    }

    fun refreshUser() = launch {
        // Only the result field is replaced; the rest of userInfoBean keeps its values.
        userInfoBean.result = repository.getUserInfo().result
    }
}
