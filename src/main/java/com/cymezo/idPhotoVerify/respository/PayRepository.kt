/*
 * Runs each payment and order request against the API service off the main thread and returns its
 * typed result. Every public suspend method delegates to a private one, which gets the service
 * from the base repository, creates the call and awaits it inside withContext(Dispatchers.IO), so
 * callers can start them from any coroutine. One lazily created instance is shared through
 * getInstance, and the class declares no fields of its own.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.AliPayBean
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean
import com.cymezo.baselibrary.model.CropBean
import com.cymezo.baselibrary.model.OrderInfoEleBean
import com.cymezo.baselibrary.model.OrderStateEleBean
import com.cymezo.baselibrary.model.PaidOrder
import com.cymezo.baselibrary.model.WechatPayBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

/**
 * @Description: 支付的数据仓库
 */
class PayRepository : BaseRepository() {

    companion object {
        private lateinit var instance: PayRepository

        fun getInstance(): PayRepository {
            // The outer check skips the lock once the instance exists; the inner check under the
            // lock keeps two threads that both passed the outer check from each building an
            // instance.
            if (!Companion::instance.isInitialized) {
                synchronized(PayRepository::class.java) {
                    if (!Companion::instance.isInitialized) {
                        instance = PayRepository()
                    }
                }
            }
            return instance
        }
    }


    suspend fun goCrop(requestBody: RequestBody) = crop(requestBody)

    /**
     * Posts the body to createCropOrder and returns the CropBean; withContext runs the wait on the
     * IO pool and resumes the caller on its own dispatcher with the result.
     */
    private suspend fun crop(requestBody: RequestBody): CropBean {
        return withContext(Dispatchers.IO) {
            val call = getApiService().createCropOrder(requestBody)
            call.awaitResponse()
        }
    }

    //电子照-微信付款
    suspend fun wechatPayEle(orderId: String) = requestWechatPayEle(orderId)

    /**
     * Asks getWechatPayOrder for the WeChat pay data of an electronic photo order.
     */
    private suspend fun requestWechatPayEle(orderId: String): WechatPayBean {
        return withContext(Dispatchers.IO) {
            val call = getApiService().getWechatPayOrder(orderId)
            call.awaitResponse()
        }
    }


    // 获取订单信息
    suspend fun orderStateEle(orderId: String) = requestOrderStateEle(orderId)

    /**
     * Shares its return type with requestOrderStatePaid but uses getOrderStateById, the electronic
     * order endpoint.
     */
    private suspend fun requestOrderStateEle(orderId: String): OrderStateEleBean {
        return withContext(Dispatchers.IO) {
            val call = getApiService().getOrderStateById(orderId)
            call.awaitResponse()
        }
    }

    // 阿里电子照片支付
    suspend fun aliPayEle(orderId: String) = requestAliPayEle(orderId)

    private suspend fun requestAliPayEle(orderId: String): AliPayBean {
        return withContext(Dispatchers.IO) {
            val call = getApiService().getAlipayOrder(orderId)
            call.awaitResponse()
        }
    }


    // 确认订单
    suspend fun confirmEleOrder(requestBody : RequestBody) = requestConfirmEleOrder(requestBody)

    private suspend fun requestConfirmEleOrder(requestBody: RequestBody): ConfirmElectronicOrderBean {
        return withContext(Dispatchers.IO) {
            val call = getApiService().createEleOrder(requestBody)
            call.awaitResponse()
        }
    }


    // 信息获取
    suspend fun orderDetail(orderId : String) = orderInfoEle(orderId)

    private suspend fun orderInfoEle(orderId: String): OrderInfoEleBean {
        return withContext(Dispatchers.IO) {
            val call = getApiService().getOrderInfoEle(orderId)
            call.awaitResponse()
        }
    }

    /**
     * The share code travels as a separate argument next to the body, and joinGroup answers with a
     * bare BaseCode.
     */
    suspend fun addPhotoReuqest(shareCode : String, requestBody : RequestBody) = addPhoto(shareCode, requestBody)

    private suspend fun addPhoto(shareCode: String, requestBody: RequestBody): BaseCode {
        return withContext(Dispatchers.IO) {
            val call = getApiService().joinGroup(shareCode, requestBody)
            call.awaitResponse()
        }
    }


    // 已有订单的微信支付
    suspend fun wechatPayPaid(orderId: String) = requestWechatPayPaid(orderId)

    /**
     * Same result type as requestWechatPayEle, but for an existing order through getWechatPayInfo.
     */
    private suspend fun requestWechatPayPaid(orderId: String): WechatPayBean {
        return withContext(Dispatchers.IO) {
            val call = getApiService().getWechatPayInfo(orderId)
            call.awaitResponse()
        }
    }


    // 获取老用户订单信息
    suspend fun orderStatePaid(orderId: String) = requestOrderStatePaid(orderId)

    /**
     * Reads the state of an existing order through getPaidOrderState instead of getOrderStateById.
     */
    private suspend fun requestOrderStatePaid(orderId: String): OrderStateEleBean {
        return withContext(Dispatchers.IO) {
            val call = getApiService().getPaidOrderState(orderId)
            call.awaitResponse()
        }
    }

    // 阿里已有订单支付
    suspend fun aliPayPaid(orderId: String) = requestAliPayPaid(orderId)

    private suspend fun requestAliPayPaid(orderId: String): AliPayBean {
        return withContext(Dispatchers.IO) {
            val call = getApiService().getAlipayPayInfo(orderId)
            call.awaitResponse()
        }
    }

    // 创建实体订单（旧用户)
    suspend fun paidOrder(requestBody : RequestBody) = requestPaidOrder(requestBody)

    /**
     * Creates the order through createPaidOrder and returns the PaidOrder.
     */
    private suspend fun requestPaidOrder(requestBody: RequestBody): PaidOrder {
        return withContext(Dispatchers.IO) {
            val call = getApiService().createPaidOrder(requestBody)
            call.awaitResponse()
        }
    }
}
