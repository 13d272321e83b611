/*
 * Wraps network calls for a photo cutout flow and for coupon, user info and clothes lookups, each
 * moved to the IO dispatcher before the service call is passed to the inherited executeCall. A
 * cutout takes two steps: goMakePhoto submits the image and returns a TaskIdResponse, then
 * getPhoto fetches the result for that task id. getInstance hands out one shared instance.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.ClothesBean
import com.cymezo.baselibrary.model.CouponBean
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.TaskIdResponse
import com.cymezo.baselibrary.model.UserInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class ProductRepository : BaseRepository() {
    /**
     * 上传图片
     * @param requestBody RequestBody
     * return TaskIdResponse
     */
    suspend fun goMakePhoto(requestBody: RequestBody): TaskIdResponse {
        return makePhoto(requestBody)
    }

    /**
     * Expects a task id taken from an earlier goMakePhoto response.
     */
    suspend fun getPhoto(taskId: String): CutResponseBean {
        // withContext runs the call on the IO dispatcher, so a caller on the main thread suspends
        // instead of making the request itself.
        return withContext(Dispatchers.IO) {
            executeCall(service.getCutoutAsyncResult(taskId))
        }
    }

    suspend fun getCoupons(): CouponBean {
        return requestCoupons()
    }

    suspend fun getUserInfo(): UserInfoBean {
        return requestUserInfo()
    }

    suspend fun getClothes(): ClothesBean {
        return withContext(Dispatchers.IO) {
            executeCall(service.getClothes())
        }
    }

    private suspend fun requestUserInfo(): UserInfoBean {
        return withContext(Dispatchers.IO) {
            executeCall(service.getUserInfo())
        }
    }

    private suspend fun requestCoupons(): CouponBean {
        return withContext(Dispatchers.IO) {
            executeCall(service.getCoupons())
        }
    }


    private suspend fun makePhoto(requestBody: RequestBody): TaskIdResponse {
        return withContext(Dispatchers.IO) {
            executeCall(service.createCutoutAsyncTask(requestBody))
        }
    }

    companion object {
        private lateinit var instance: ProductRepository

        // double-checked singleton creation
        fun getInstance(): ProductRepository {
            // This unlocked check skips synchronization once the instance exists.
            if (!::instance.isInitialized) {
                synchronized(ProductRepository::class.java) {
                    // Checked again under the lock, so two threads that both passed the first
                    // check create only one instance.
                    if (!::instance.isInitialized) {
                        instance = ProductRepository()
                    }
                }
            }
            return instance
        }
    }
}
