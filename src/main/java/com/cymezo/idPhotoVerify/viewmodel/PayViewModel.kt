/*
 * Turns payment and photo-order actions into JSON request bodies, sends them through PayRepository
 * inside BaseViewModel's launchRequest, and posts each response to a LiveData field that the UI
 * observes. Several fields are shared across methods: the electronic and paid order-state queries
 * both post to orderStateEleBean or orderStateEleBeanAgain, chosen by a flag, and the WeChat and
 * Alipay variants for electronic and paid orders share wechatPayBean and aliPayBean. An observer
 * therefore cannot tell which query produced a value from the value alone, only from which method
 * it called last.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.AliPayBean
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean
import com.cymezo.baselibrary.model.CropBean
import com.cymezo.baselibrary.model.CropGenerateOrders
import com.cymezo.baselibrary.model.GroupAddBean
import com.cymezo.baselibrary.model.OrderInfoEleBean
import com.cymezo.baselibrary.model.OrderStateEleBean
import com.cymezo.baselibrary.model.PaidOrder
import com.cymezo.baselibrary.model.WechatPayBean
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.respository.PayRepository
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class PayViewModel(private val payRepository: PayRepository) : BaseViewModel() {
    /**
     * The requested modelClass is never checked; any request gets a PayViewModel built around the
     * single repository passed in, cast unchecked to T.
     */
    class PayVMFactory(private val payRepository: PayRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PayViewModel(payRepository) as T
        }
    }

    /**
     * Each LiveData is created on first access, so observing it before any request starts simply
     * yields no value until a response is assigned.
     */
    val confirmElectronicOrderBean by lazy { MutableLiveData<ConfirmElectronicOrderBean>() }

    val orderStateEleBean by lazy { MutableLiveData<OrderStateEleBean>() }

    val orderStateEleBeanAgain by lazy { MutableLiveData<OrderStateEleBean>() }

    val wechatPayBean by lazy { MutableLiveData<WechatPayBean>() }

    val aliPayBean by lazy { MutableLiveData<AliPayBean>() }

    val orderInfoEleBean by lazy { MutableLiveData<OrderInfoEleBean>() }

    val cropBean by lazy { MutableLiveData<CropBean>() }

    val addBean by lazy { MutableLiveData<BaseCode>() }

    val paidOrder by lazy { MutableLiveData<PaidOrder>() }
    /*
* confirm photo order
* */
    fun confirmEleOrder(
        serialNumber: String,
        isOn: Boolean,
        backNumber: Int,
        promotionCode: String,
        changeClothes: Boolean,
        couponId: Int,
        insurance: Boolean,
        intensiveBeauty: Boolean,
        is_aigc: Boolean = false
    ) = launchRequest {
        // The body is built by hand, so the snake_case keys here are exactly what the server
        // receives; for example is_fair carries the isOn argument.
        val jsonObject = JsonObject()
        jsonObject.addProperty("serial_number", serialNumber)
        jsonObject.addProperty("is_fair", isOn)
        jsonObject.addProperty("back_number", backNumber)
        jsonObject.addProperty("promotion_code", promotionCode)
        jsonObject.addProperty("change_clothes", changeClothes)
        jsonObject.addProperty("insurance_service", insurance)
        jsonObject.addProperty("intensive_beauty", intensiveBeauty)
        jsonObject.addProperty("is_aigc", is_aigc)
        // -1 means no coupon selected
        if (couponId != -1) {
            // The key is left out entirely rather than sent as -1, so couponId 5 adds
            // "coupon_id":5 while -1 adds nothing.
            jsonObject.addProperty("coupon_id", couponId)
        }
        val requestParams = jsonObject.toString()
        // Every request body in this class is sent as UTF-8 JSON with this same media type.
        val requestBody =
            (requestParams).toRequestBody("application/json; charset=utf-8".toMediaType())

        confirmElectronicOrderBean.value = payRepository.confirmEleOrder(requestBody)
    }

    /*
    * electronic order state
    *
    * orderId = order number
    * flag = 0 posts to orderStateEleBean, otherwise to orderStateEleBeanAgain
    * */
    fun orderStateEle(orderId: String, flag: Int) = launchRequest {
        // With flag 0 the result goes to orderStateEleBean; any other value, such as 1 or -1, goes
        // to orderStateEleBeanAgain, so two queries can report without overwriting each other's
        // field.
        val data = if (flag == 0) orderStateEleBean else orderStateEleBeanAgain
        data.value =
            payRepository.orderStateEle(orderId)
    }

    /*
    * wechat pay
    * */
    fun wechatPayEle(orderId: String) = launchRequest {
        // A new response replaces whatever the previous electronic or paid WeChat request left in
        // this field.
        wechatPayBean.value = payRepository.wechatPayEle(orderId)
    }


    /*
    * create paid order
    * */
    fun payPaid(type: String, activity: String) = launchRequest {

        val jsonObject = JsonObject()
        jsonObject.addProperty("paid_group", type)
        jsonObject.addProperty("activity", activity)

        val requestBody = (jsonObject.toString()).toRequestBody(("application/json; charset=utf-8").toMediaType())
        paidOrder.value = payRepository.paidOrder(requestBody)
    }


    /*
* ALI pay
* */
    fun aliPayEle(orderId: String) = launchRequest {
        aliPayBean.value = payRepository.aliPayEle(orderId)
    }

    /*
    * paid order state
    *
    * orderId = order number
    * flag = 0 posts to orderStateEleBean, otherwise to orderStateEleBeanAgain
    * */
    fun orderStatePaid(orderId: String, flag: Int) = launchRequest {
        // Paid-order state lands in the same two fields as electronic-order state, using the same
        // flag rule.
        val data = if (flag == 0) orderStateEleBean else orderStateEleBeanAgain
        data.value =
            payRepository.orderStatePaid(orderId)
    }

    /*
    * wechat pay
    * */
    fun wechatPayPaid(orderId: String) = launchRequest {
        // Shares wechatPayBean with wechatPayEle.
        wechatPayBean.value = payRepository.wechatPayPaid(orderId)
    }

    /*
     * ALI pay
     * */
    fun aliPayPaid(orderId: String) = launchRequest {
        // Shares aliPayBean with aliPayEle.
        aliPayBean.value = payRepository.aliPayPaid(orderId)
    }

    /*
    * get order detail
    *
    * orderId = order id
    * */
    fun orderDetail(orderId: String) = launchRequest {
        orderInfoEleBean.value = payRepository.orderDetail(orderId)
    }


    /*
    * crop photo online
    *
    * targetWidth, targetHeight = crop size
    * targetMinSize, targetMaxSize = file size
    * dpi = 0 leaves ppi unset
    * mKey = id photo key
    * */
    fun crop(
        targetWidth: Int,
        targetHeight: Int,
        targetMinSize: Int,
        targetMaxSize: Int,
        dpi: Int,
        mKey: String
    ) = launchRequest {
        // Unlike confirmEleOrder, this body is serialized by Gson from CropGenerateOrders, so the
        // JSON keys follow that class's property names.
        val data = CropGenerateOrders()
        data.key = mKey
        data.change_bg_and_cut = false
        // Order matters: width then height, so 295 by 413 becomes [295, 413]; file_size likewise
        // holds minimum then maximum.
        data.crop_size = listOf(targetWidth, targetHeight)
        data.file_size = listOf(targetMinSize, targetMaxSize)
        // When dpi is 0, ppi keeps whatever default CropGenerateOrders gives it.
        if (dpi != 0) {
            data.ppi = dpi
        }
        val requestParams = Gson().toJson(data)
        // The whole serialized body, including the photo key, is written to the log.
        LogHelper.instance.log("jsonObject::$requestParams")
        val requestBody =
            requestParams.toRequestBody("application/json; charset=utf-8".toMediaType())
        cropBean.value =
            payRepository.goCrop(requestBody)
    }


    /*
    * add photo group
    *
    * shareCode = share code
    * infoValue = info values
    * orderId = order number
    * */
    fun addPhotoGroup(shareCode: String, infoValue: List<String>, orderId: String) =
        launchRequest {
            // shareCode is not part of this body; it is passed to the repository separately
            // alongside it.
            val data = GroupAddBean()
            data.info_value = infoValue
            data.order_id = orderId
            val requestParams = Gson().toJson(data)
            val requestBody =
                requestParams.toRequestBody(
                    "application/json; charset=utf-8".toMediaType()
                )
            addBean.value =
                payRepository.addPhotoReuqest(shareCode, requestBody)
        }

}
