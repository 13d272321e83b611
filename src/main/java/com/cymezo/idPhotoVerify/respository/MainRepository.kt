/*
 * Exposes the app's backend requests as suspend functions for coroutine callers. Each request
 * moves to Dispatchers.IO with withContext, calls a method on apiService from BaseRepository, and
 * returns whatever awaitResponse yields as the declared bean type. Most public functions only
 * forward to a private request method of the same purpose. The image upload is the exception: it
 * goes through the secondary service and hands back an RxJava Observable. One shared instance is
 * reached through getInstance.
 */
package com.cymezo.idPhotoVerify.respository

import android.annotation.SuppressLint
import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.AdverBean
import com.cymezo.baselibrary.model.AppSwitchBean
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.ChangeBgResponseBean
import com.cymezo.baselibrary.model.CouponBean
import com.cymezo.baselibrary.model.CutHumanResponse
import com.cymezo.baselibrary.model.PhoneNumberBean
import com.cymezo.baselibrary.model.PhotographyBean
import com.cymezo.baselibrary.model.ProblemResponseBean
import com.cymezo.baselibrary.model.SearchSpecIdBean
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import com.cymezo.baselibrary.model.TaskIdResponse
import com.cymezo.baselibrary.model.UpOriginalBean
import com.cymezo.baselibrary.model.UserIDBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.model.VersionBean
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The constructor is private, so getInstance is the only way callers obtain the repository.
 */
class MainRepository private constructor(): BaseRepository(){
    /**
     * 通过第二个接口服务上传图片
     */
    private suspend fun upImage(imageUrl:String,requestBody: RequestBody): Observable<Response<ResponseBody>> = withContext(Dispatchers.IO) {
        // This result is not passed to awaitResponse, so the caller gets an Observable of the raw
        // Retrofit Response. The caller must subscribe to it and check the status itself.
        getSecondaryApiService().putToUrl(imageUrl,requestBody)
    }

    suspend fun goUpImage(imageUrl:String,requestBody: RequestBody)= upImage(imageUrl,requestBody)

    //获取链接跳转网站
    private suspend fun linkResources(): PhotographyBean = withContext(Dispatchers.IO) {
        // Every request method follows this shape: the service call and awaitResponse both run
        // inside the IO context. Any exception thrown there is rethrown by withContext to the
        // suspending caller.
        val response = apiService.getPhotographyCourse()
        awaitResponse(response)

    }

    private suspend fun linkResourcesDiscount(): PhotographyBean= withContext(Dispatchers.IO) {
        val response = apiService.getFreeExtraSpec()
        awaitResponse(response)

    }

    /**
     * ## 上传图片生成证件照
     */
    suspend fun makeHumanPhoto(requestBody: RequestBody): TaskIdResponse = withContext(Dispatchers.IO) {
        // This returns only a TaskIdResponse. The cut-out result comes later from getHumanPhoto,
        // which takes a taskId String, so callers use the two in that order.
        val response = apiService.createHumanCutout(requestBody)
        awaitResponse(response)

    }



    private suspend fun requestCoupons(): CouponBean = withContext(Dispatchers.IO) {
        val response = apiService.getCoupons()
        awaitResponse(response)

    }


    private suspend fun requestNumbers(): PhoneNumberBean = withContext(Dispatchers.IO) {
        val response = apiService.getPhoneNumber()
        awaitResponse(response)

    }


    /**
     * ## 获取常见问题与反馈
     *
     */
    private suspend fun requestProblems(type: String): ProblemResponseBean = withContext(Dispatchers.IO) {
        // The type string goes to getProblem unchanged. Nothing here checks it, so an empty value
        // reaches the service as is.
        val response = apiService.getProblem(type)
        awaitResponse(response)

    }


    private suspend fun requestSearchSpecById(specId: Int): SearchSpecIdBean = withContext(Dispatchers.IO) {
        val response = apiService.searchSpecById(specId)
        awaitResponse(response)

    }


    private suspend fun requestUpOss(): UpOriginalBean = withContext(Dispatchers.IO) {
        val response = apiService.getOriginalOssUrl()
        awaitResponse(response)

    }

    /**
     * ## 获取用户ID
     *
     */
    private suspend fun requestUserId(): UserIDBean = withContext(Dispatchers.IO) {
        val response = apiService.getUserKey()
        awaitResponse(response)

    }

    /**
     * ## 获取用户信息
     *
     */
    private suspend fun requestUserInfo(): UserInfoBean = withContext(Dispatchers.IO) {
        val response = apiService.getUserInfo()
        awaitResponse(response)

    }


    /**
     * ## 获取APP开关
     */
    private suspend fun requesthAppSwitch(): AppSwitchBean = withContext(Dispatchers.IO) {
        val response = apiService.getAppSwitch()
        awaitResponse(response)

    }
   suspend fun searchSpecById(specId: Int) = requestSearchSpecById(specId)

   suspend fun banner(): AdverBean = withContext(Dispatchers.IO) {
        // The key "and_top" is fixed, so every banner call requests with the same argument.
        val response = apiService.getAdvertisement("and_top")
        awaitResponse(response)

    }


    /**
     * ## 改变背景颜色
     * @param requestBody RequestBody
     * @return ChangeBgResponseBean
     */
    suspend fun changeBG(requestBody: RequestBody) = goChangeBG(requestBody)

    suspend fun checkVer()=getVer()

    /**
     * This is the public name for requesthAppSwitch, and callers must use this spelling.
     */
    suspend fun getAppSwicth(): AppSwitchBean = requesthAppSwitch()

    /**
     * ## 获取热门规格
     */
    private suspend fun getBottomSpec(): SearchSpecKeyBean = withContext(Dispatchers.IO) {
        // The URL is resolved against the base URL. This list and the one in getSpec differ only
        // by this string.
        val response = apiService.getSpecKeyByUrl("hot_specs_oneinch")
        awaitResponse(response)
    }

    suspend fun getCancellation():BaseCode = withContext(Dispatchers.IO){
        // Unlike most calls, this one has no private wrapper; the BaseCode from awaitResponse is
        // returned directly.
        val response = apiService.cancelUser()
        awaitResponse(response)
    }

    suspend fun getCoupons()=requestCoupons()
    /**
     * getHotBottomSpec and getHotSpec both return a SearchSpecKeyBean from getSpecKeyByUrl.
     */
    suspend fun getHotBottomSpec()= getBottomSpec()
    suspend fun getHotSpec()=getSpec()

    /**
     *  ##获取抠人结果
     * @param taskId String
     * @return CutHumanResponse
     */
    suspend fun getHumanPhoto(taskId: String): CutHumanResponse = withContext(Dispatchers.IO) {
        val response = apiService.getHumanCutoutResult(taskId)
        awaitResponse(response)

    }



    suspend fun getLinkUrl()=linkResources()
    suspend fun getLinkUrlDiscount()= linkResourcesDiscount()



    suspend fun getNumbers()=requestNumbers()


    suspend fun getProblems(type: String) = requestProblems(type)

    /**
     * ## 获取热门规格
     */
    private suspend fun getSpec(): SearchSpecKeyBean = withContext(Dispatchers.IO) {
        // The query "?new=true" is part of the relative URL string, so it is sent along with the
        // path.
        val response = apiService.getSpecKeyByUrl("hot_specs_yicun?new=true")
        awaitResponse(response)

    }

    suspend fun getUpOss()= requestUpOss()
    suspend fun getUserId()= requestUserId()

    suspend fun getUserInfo()= requestUserInfo()

    private suspend fun getVer(): VersionBean = withContext(Dispatchers.IO) {
        val response = apiService.getVersionCheck()
        awaitResponse(response)

    }

    /**
     * changeBG forwards here, and the ChangeBgResponseBean from awaitResponse is its result.
     */
    private suspend fun goChangeBG(requestBody: RequestBody): ChangeBgResponseBean = withContext(Dispatchers.IO) {
        val response = apiService.changeBackgroundByMask(requestBody)
        awaitResponse(response)

    }
    companion object{
        @SuppressLint("StaticFieldLeak")
        private lateinit var instance: MainRepository
        fun getInstance() : MainRepository {
            // The outer check skips the lock once the instance exists, so later calls do not
            // synchronize.
            if (!(::instance.isInitialized)){
                synchronized(MainRepository::class.java){
                    // The second check inside the lock covers two threads that both passed the
                    // outer check. Only the first of them to enter creates the instance, and the
                    // second reuses it.
                    if(!(::instance.isInitialized)) {
                        instance = MainRepository()
                    }
                }
            }
            return instance
        }
    }
}
