/*
 * Wraps the app's order-related API calls in a repository that callers share through one lazily
 * created instance. Each suspending call switches to Dispatchers.IO, makes one service request and
 * passes the result to executeResponse from BaseRepository, returning that value as the matching
 * bean type. Most public methods forward to a private counterpart with the same parameters. Photo
 * download works differently: it does not suspend, and it returns an unexecuted Retrofit Call from
 * the secondary service.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.DelOptions
import com.cymezo.baselibrary.model.OrderInfoEleBean
import com.cymezo.baselibrary.model.OrderListInfoEleBean
import com.cymezo.baselibrary.model.PlatformBean
import com.cymezo.baselibrary.model.RevisionBean
import com.cymezo.baselibrary.model.SearchSpecIdBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call

class OrderRepository : BaseRepository() {
    companion object {
        private lateinit var instance: OrderRepository

        fun getInstance(): OrderRepository {
            // The outer check skips the lock once the instance exists. The inner check, made under
            // the lock, stops a thread that waited on the lock from replacing the instance another
            // thread just built.
            if (!::instance.isInitialized) {
                synchronized(OrderRepository::class.java) {
                    if (!::instance.isInitialized) {
                        instance = OrderRepository()
                    }
                }
            }
            return instance
        }
    }

    /**
     * 订单列表
     */
    private suspend fun requestOrder(): OrderListInfoEleBean = withContext(Dispatchers.IO) {
        // The request runs on the IO dispatcher, so calling getOrder from the main dispatcher does
        // not block the main thread.
        executeResponse(getApiService().getOrderListEle())
    }


    /**
     * 订单列表
     */
    suspend fun getOrder(): OrderListInfoEleBean {
        return requestOrder()
    }

    /**
     * 订单详情
     */
    private suspend fun orderInfoEle(orderId: String): OrderInfoEleBean =
        withContext(Dispatchers.IO) {
            executeResponse(getApiService().getOrderInfoEle(orderId))
        }


    /**
     * 订单详情
     */
    suspend fun orderDetail(orderId: String): OrderInfoEleBean = orderInfoEle(orderId)


    /**
     * 下载照片
     */
    private fun requestDownPhoto(url: String): Call<ResponseBody> = getSecondaryApiService().downloadFile(url)


    /**
     * 下载照片
     */
    fun downPhoto(url: String) = requestDownPhoto(url)


    /**
     * 请求删除订单
     */
    private suspend fun requestDelOrder(orderId: String, reasons: ArrayList<String>): BaseCode =
        withContext(Dispatchers.IO) {
            executeResponse(getApiService().deleteEleOrder(orderId, reasons))
        }

    /**
     * 删除订单
     */
    suspend fun delOrder(orderId: String, reasons: ArrayList<String>): BaseCode = requestDelOrder(orderId, reasons)


    /**
     * 申请修改订单
     */
    private suspend fun revisionRequest(orderId: String, requestBody: RequestBody): RevisionBean =
        withContext(Dispatchers.IO) {
            executeResponse(getApiService().reviseOrder(orderId, requestBody))
        }

    /**
     * 申请修改订单
     */
    suspend fun revision(orderId: String, requestBody: RequestBody): RevisionBean = revisionRequest(orderId, requestBody)

    /**
     * 发送到邮箱
     */
    private suspend fun sendEmail(orderId: String, requestBody: RequestBody) =
        withContext(Dispatchers.IO) {
            // This method declares no return type. Because email declares BaseCode, the value
            // executeResponse returns here must be a BaseCode for email to compile.
            executeResponse(getApiService().sendEmail(orderId, requestBody))
        }

    /**
     * 发送到邮箱
     */
    suspend fun email(orderId: String, requestBody: RequestBody): BaseCode = sendEmail(orderId, requestBody)


    /**
     * 通过规格id获取单个规格详情
     */

    private suspend fun requestSearchSpecById(specId: Int): SearchSpecIdBean {
        return withContext(Dispatchers.IO) {
            executeResponse(getApiService().searchSpecById(specId))
        }
    }

    /**
     * 通过规格id获取单个规格详情
     */

    suspend fun searchSpecById(specId: Int): SearchSpecIdBean {
        return requestSearchSpecById(specId)
    }

    /**
     * 申请删除订单选项
     */
    suspend fun getOptions(): DelOptions =
        withContext(Dispatchers.IO) {
            // Unlike the other calls, this one has no private counterpart; the public method makes
            // the request itself.
            executeResponse(getApiService().getDeleteOrderOptions())
        }


    /**
     * 获取打印平台信息
     */

     private suspend fun requestPrintPlatform(requestBody: RequestBody): PlatformBean = withContext(Dispatchers.IO) {
         // The caller builds the request body, and it is passed through unchanged, as in revision
         // and email.
         executeResponse(getApiService().getPrintPlatformPictureKey(requestBody))
     }

    /**
     * 获取打印平台信息
     */
    suspend fun printPlatform(requestBody: RequestBody): PlatformBean = requestPrintPlatform(requestBody)
}
