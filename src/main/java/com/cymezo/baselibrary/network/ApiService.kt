/*
 * Declares the Retrofit endpoints of the app's backend as relative paths. Retrofit resolves those
 * paths against the base URL of the Retrofit instance that creates this interface. Almost every
 * method returns a Call, which does nothing until the caller runs execute or enqueue. putToUrl
 * instead returns an RxJava Observable, so it fits the scheduling helpers in RxSchedulers. Request
 * bodies are plain OkHttp RequestBody values, so callers build the payload and its media type
 * themselves. Several features work in two steps. A POST returns a TaskIdResponse or Task, and a
 * later GET fetches the result with that task_id. Examples are wedding photos, async cutout, human
 * cutout and origin beauty.
 */
package com.cymezo.baselibrary.network

import com.cymezo.baselibrary.model.AdverBean
import com.cymezo.baselibrary.model.AigcBean
import com.cymezo.baselibrary.model.AliPayBean
import com.cymezo.baselibrary.model.AppSwitchBean
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.BodyBackgroundBean
import com.cymezo.baselibrary.model.BodyModelsBean
import com.cymezo.baselibrary.model.BodyPicBean
import com.cymezo.baselibrary.model.BodySNBean
import com.cymezo.baselibrary.model.BodySpecsBean
import com.cymezo.baselibrary.model.ChangeBgResponseBean
import com.cymezo.baselibrary.model.ClothesBean
import com.cymezo.baselibrary.model.ColorBean
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean
import com.cymezo.baselibrary.model.CouponBean
import com.cymezo.baselibrary.model.CropBean
import com.cymezo.baselibrary.model.CutHumanResponse
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.CutoutBg
import com.cymezo.baselibrary.model.DelOptions
import com.cymezo.baselibrary.model.Discount
import com.cymezo.baselibrary.model.GroupCreateResultBean
import com.cymezo.baselibrary.model.GroupDetailResultBean
import com.cymezo.baselibrary.model.GroupListBean
import com.cymezo.baselibrary.model.HotSpecsBean
import com.cymezo.baselibrary.model.IOSMsgBean
import com.cymezo.baselibrary.model.Information
import com.cymezo.baselibrary.model.JingXiuBean
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.MaskOssBean
import com.cymezo.baselibrary.model.OneClickPhoneBean
import com.cymezo.baselibrary.model.OrderInfoEleBean
import com.cymezo.baselibrary.model.OrderListInfoEleBean
import com.cymezo.baselibrary.model.OrderStateEleBean
import com.cymezo.baselibrary.model.PaidBean
import com.cymezo.baselibrary.model.PaidOrder
import com.cymezo.baselibrary.model.PhoneNumberBean
import com.cymezo.baselibrary.model.PhotoSN
import com.cymezo.baselibrary.model.PhotographyBean
import com.cymezo.baselibrary.model.PlatformBean
import com.cymezo.baselibrary.model.ProblemResponseBean
import com.cymezo.baselibrary.model.ProductResponse
import com.cymezo.baselibrary.model.ReplaceBean
import com.cymezo.baselibrary.model.RevisionBean
import com.cymezo.baselibrary.model.SearchGroupBean
import com.cymezo.baselibrary.model.SearchSpecIdBean
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import com.cymezo.baselibrary.model.SmudgeResponseBean
import com.cymezo.baselibrary.model.Spec
import com.cymezo.baselibrary.model.SubscribeBean
import com.cymezo.baselibrary.model.Task
import com.cymezo.baselibrary.model.TaskCode
import com.cymezo.baselibrary.model.TaskIdResponse
import com.cymezo.baselibrary.model.UpOriginalBean
import com.cymezo.baselibrary.model.UserIDBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.model.VersionBean
import com.cymezo.baselibrary.model.WechatPayBean

import io.reactivex.Observable

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {
    //**********************************************root/
    /**
     * 获取问题描述
     */
    @GET("problem/{problem_type}")
    fun getProblem(@Path("problem_type") problemType: String): Call<ProblemResponseBean>

    /**
     * 按关键字搜索规格
     */
    @GET("specs/{keyword}")
    fun searchSpecByKeyword(@Path("keyword") keyword: String): Call<SearchSpecKeyBean>

    /**
     * 获取owner_code相关数据
     */
    @GET("organization/{owner_code}")
    fun getOrganizationDetail(@Path("owner_code") ownerCode: String): Call<GroupDetailResultBean>

    /**
     * 获取specId相关数据
     */
    @GET("specs_by_id/{spec_id}")
    fun searchSpecById(@Path("spec_id") specId: Int): Call<SearchSpecIdBean>

    /**
     * 获取涂抹蒙版的OSS地址
     */
    @GET("smudge_mask_oss_url")
    fun getSmudgeMaskOssUrl(): Call<MaskOssBean>

    /**
     * 获取原图上传地址
     */
    @GET("original_oss_url")
    fun getOriginalOssUrl(): Call<UpOriginalBean>

    /**
     * 涂抹证件照背景
     */
    @POST("smudge_background_idphoto")
    fun smudgeBackgroundIdPhoto(@Body body: RequestBody): Call<SmudgeResponseBean>

    /**
     * 获取version信息
     */
    @GET("version_check")
    fun getVersionCheck(): Call<VersionBean>

    /**
     * 获取日常常用规格
     */
    @GET("hot_specs")
    fun getHotSpecs(): Call<HotSpecsBean>

    /**
     * 获取日常常用规格
     */
    @GET("hot_specs_app")
    fun getHotSpecsApp(): Call<SearchSpecKeyBean>

    /**
     * 按关键字获取规格分组
     */
    @GET("specs_group/{keyword}")
    fun searchSpecGroup(@Path("keyword") keyword: String): Call<SearchGroupBean>

    /**
     * 获取常用背景色
     */
    @GET("background_color")
    fun getBackgroundColors(): Call<ColorBean>

    /**
     * 获取后台推送广告
     */
    @GET("adver")
    fun getAdvertisement(@Query("type") type: String): Call<AdverBean>

    /**
     * 创建更换背景色请求
     */
    @POST("change_background")
    fun changeBackground(@Body body: RequestBody): Call<ReplaceBean>

    /**
     * 按蒙版更换照片背景
     */
    @POST("photos/background/mask")
    fun changeBackgroundByMask(@Body body: RequestBody): Call<ChangeBgResponseBean>

    /**
     * 获取用户个人用户编码
     */
    @GET("user_key")
    fun getUserKey(): Call<UserIDBean>

    /**
     * 获取APP开关配置
     */
    @GET("app_switch")
    fun getAppSwitch(): Call<AppSwitchBean>
    //**********************************************root/

    //**********************************************root/login
    /**
     * 请求发送验证码
     */
    @POST("OAuth2/phone/sms")
    fun sendSmsCode(@Body body: RequestBody): Call<BaseCode>

    /**
     * 使用手机号验证码登录
     */
    @POST("OAuth2/phone")
    fun loginWithPhone(@Body body: RequestBody): Call<LoginResultBean>

    /**
     * 使用微信登录
     */
    @POST("OAuth2/wechat")
    fun loginWithWechat(@Body body: RequestBody): Call<LoginResultBean>

    /**
     * 使用QQ登录
     */
    @POST("OAuth2/qq")
    fun loginWithQq(@Body body: RequestBody): Call<LoginResultBean>

    /**
     * 使用微博登录
     */
    @POST("OAuth2/weibo")
    fun loginWithWeibo(@Body body: RequestBody): Call<LoginResultBean>

    /**
     * 使用手机号一键登录
     */
    @POST("OAuth2/one_click_login")
    fun loginWithOneClick(@Body body: RequestBody): Call<LoginResultBean>

    /**
     * 获取一键登录手机号
     */
    @POST("OAuth2/one_click_login/get_phone")
    fun getOneClickPhone(@Body body: RequestBody): Call<OneClickPhoneBean>

    /**
     * 使用阿里云一键登录
     */
    @POST("OAuth2/one_click_login_aliyun")
    fun loginWithAliyunOneClick(@Body body: RequestBody): Call<BindResult>

    /**
     * 绑定账号
     */
    @POST("OAuth2/bind")
    fun bindAccount(@Body body: RequestBody): Call<BaseCode>

    /**
     * 注销账号
     */
    @POST("user/cancellation")
    fun cancelUser(): Call<BaseCode>

    /**
     * 获取用户信息
     */
    @GET("OAuth2/info")
    fun getUserInfo(): Call<UserInfoBean>
    //**********************************************root/login

    //**********************************************root/
    /**
     * 根据url获取请求
     */
    @GET
    fun getSpecKeyByUrl(@Url url: String): Call<SearchSpecKeyBean>

    /**
     * 根据task_id获取制作后结果
     */
    @GET("wedding_photo/{task_id}")
    fun getWeddingPhotoResult(@Path("task_id") taskId: String): Call<ProductResponse>

    /**
     * 提交婚纱照任务
     */
    @POST("wedding_photo")
    fun createWeddingPhotoTask(@Body body: RequestBody): Call<TaskIdResponse>

    /**
     * 获取婚纱照的sn
     */
    @POST("wedding_photo/serial_number")
    fun getWeddingPhotoSerialNumber(@Body body: RequestBody): Call<PhotoSN>

    /**
     * 获取婚纱照规格
     */
    @GET("wedding_photo/spec")
    fun getWeddingPhotoSpec(): Call<Spec>

    //********************************me/
    /**
     * 获取服饰
     */
    @GET("clothes")
    fun getClothes(): Call<ClothesBean>

    /**
     * 获取删除订单的原因选项
     */
    @GET("feedback/delete_order/options")
    fun getDeleteOrderOptions(): Call<DelOptions>
    //********************************me/

    //********************************printer/
    /**
     * 创建电子证件照订单
     */
    @POST("ele_order")
    fun createEleOrder(@Body body: RequestBody): Call<ConfirmElectronicOrderBean>

    /**
     * 创建裁剪订单
     */
    @POST("crop_creation_order")
    fun createCropOrder(@Body body: RequestBody): Call<CropBean>

    /**
     * 获取制作数据上传所需地址
     */
    @GET("make_oss_url")
    fun getMakeOssUrl(): Call<UpOriginalBean>

    /**
     * 提交数据获取key
     */
    @POST("print_photo/origin_key")
    fun getPrintOriginKey(@Body body: RequestBody): Call<JingXiuBean>

    /**
     * 提交数据获取平台filekey
     */
    @POST("print_platform_picture_key")
    fun submitPrintPlatformPictureKey(@Body body: RequestBody): Call<PlatformBean>

    /**
     * 获取平台格式文件
     */
    @POST("print_platform_picture_key")
    fun getPrintPlatformPictureKey(@Body body: RequestBody): Call<PlatformBean>

    /**
     * 获取电子证件照列表信息
     */
    @GET("multi_back_ele_order")
    fun getOrderListEle(): Call<OrderListInfoEleBean>

    /**
     * 获取电子证件照详情
     */
    @GET("multi_back_ele_order/{order_id}")
    fun getOrderInfoEle(@Path("order_id") orderId: String): Call<OrderInfoEleBean>
    //********************************printer/

    //********************************refer/
    /**
     * 提交建议
     */
    @POST("feedback")
    fun submitFeedback(@Body body: RequestBody): Call<BaseCode>

    /**
     * 获取意见反馈信息
     */
    @GET("feedback")
    fun getFeedbackInfo(): Call<Information>

    /**
     * 变更组织
     */
    @GET("organization/change/{owner_code}")
    fun changeOrganizationOwner(@Path("owner_code") ownerCode: String): Call<BaseCode>

    /**
     * 开启组织
     */
    @GET("organization/{owner_code}/open")
    fun openOrganization(@Path("owner_code") ownerCode: String): Call<BaseCode>

    /**
     * 关闭组织
     */
    @GET("organization/{owner_code}/close")
    fun closeOrganization(@Path("owner_code") ownerCode: String): Call<BaseCode>

    /**
     * 删除组织
     */
    @DELETE("organization/{owner_code}")
    fun deleteOrganization(@Path("owner_code") ownerCode: String): Call<BaseCode>
    //********************************refer/

    //********************************body/
    /**
     * 获取身材照序列号
     */
    @POST("body/serial_number")
    fun getBodySerialNumber(@Body body: RequestBody): Call<BodySNBean>

    /**
     * 上传身材照原图
     */
    @POST("body/pic")
    fun uploadBodyPic(@Body body: RequestBody): Call<BodyPicBean>

    /**
     * 上传身材照参考图
     */
    @POST("body/pic/refer")
    fun uploadBodyPicRefer(@Body body: RequestBody): Call<BodyPicBean>
    //********************************body/

    //********************************putByUrl/
    @PUT
    fun putToUrl(@Url url: String, @Body body: RequestBody): Observable<Response<ResponseBody>>
    //********************************putByUrl/

    //********************************pay/
    /**
     * 获取支付宝app支付的订单信息
     */
    @GET("paid_offer/pay/alipay/{order_id}")
    fun getAlipayPayInfo(@Path("order_id") orderId: String): Call<AliPayBean>

    /**
     * 创建付费项订单
     */
    @POST("paid_offer/order")
    fun createPaidOrder(@Body body: RequestBody): Call<PaidOrder>

    /**
     * 获取付费项信息
     */
    @GET("paid_offer")
    fun getPaidOffer(@Query("paid_group") paidGroup: String): Call<PaidBean>

    /**
     * 获取付费项微信支付的订单信息
     */
    @GET("paid_offer/pay/wechat/{order_id}")
    fun getWechatPayInfo(@Path("order_id") orderId: String): Call<WechatPayBean>

    /**
     * 获取付费项订单的状态
     */
    @GET("paid_offer/order/{order_id}/state")
    fun getPaidOrderState(@Path("order_id") orderId: String): Call<OrderStateEleBean>

    /**
     * 获取订阅记录
     */
    @GET("paid_offer/subscribe/record")
    fun getSubscribeRecords(@Query("limit") limit : Int, @Query("page") page : Int): Call<SubscribeBean>
    //********************************pay/

    //********************************cutout/
    /**
     * 创建人像抠图订单
     */
    @POST("cutout_beauty_cut")
    fun cutoutBeautyCut(@Body body: RequestBody): Call<CutResponseBean>

    /**
     * 创建人像抠图异步任务
     */
    @POST("cutout_beauty_cut/async")
    fun createCutoutAsyncTask(@Body body: RequestBody): Call<TaskIdResponse>

    /**
     * 获取人像抠图异步任务结果
     */
    @GET("cutout_beauty_cut/async/{task_id}")
    fun getCutoutAsyncResult(@Path("task_id") taskId: String): Call<CutResponseBean>

    /**
     * 获取人像抠图序列号
     */
    @POST("cutout_beauty_cut/serial_number")
    fun getCutoutSerialNumber(@Body body: RequestBody): Call<SmudgeResponseBean>

    /**
     * 获取人像抠图序列号
     */
    @POST("cutout_beauty_cut/serial_number")
    fun submitCutoutSerialNumber(@Body body: RequestBody): Call<SmudgeResponseBean>
    //********************************cutout/

    //********************************root/
    /**
     * 提交原图美颜异步任务
     */
    @POST("origin_beauty_async")
    fun createOriginBeautyTask(@Body body: RequestBody): Call<Task>

    /**
     * 获取原图美颜结果
     */
    @GET("origin_beauty_result")
    fun getOriginBeautyResult(@Query("task_id") taskId: String): Call<AigcBean>

    /**
     * 同时请求美颜和抠图
     */
    @POST("cutout_beauty_cut")
    fun submitCutoutBeautyCut(@Body body: RequestBody) : Call<CutResponseBean>

    /**
     * 创建人像抠图任务
     */
    @POST("cutout/human")
    fun createHumanCutout(@Body body: RequestBody): Call<TaskIdResponse>

    /**
     * 获取人像抠图结果
     */
    @GET("cutout/human/{task_id}")
    fun getHumanCutoutResult(@Path("task_id") taskId: String): Call<CutHumanResponse>

    /**
     * 获取人像抠图序列号
     */
    @POST("cutout/human/serial_number")
    fun getHumanCutoutSerialNumber(@Body body: RequestBody): Call<BodySNBean>

    /**
     * 获取人像抠图背景
     */
    @GET("cutout/human/background")
    fun getHumanCutoutBackground(): Call<CutoutBg>
    //********************************root/

    //********************************下载/
    /**
     * 下载文件
     */
    @Streaming
    @GET
    fun downloadStream(@Url url:String): Call<ResponseBody>

    /**
     * 下载文件
     */
    @Streaming
    @GET
    fun downloadFile(@Url url:String): Call<ResponseBody>
    //********************************下载/

    //********************************body/
    /**
     * 获取身材照组别信息
     */
    @GET("body/models")
    fun getBodyModels(): Call<BodyModelsBean>

    /**
     * 获取身材照规格信息
     */
    @GET("body/specs")
    fun getBodySpecs(): Call<BodySpecsBean>

    /**
     * 获取身材照背景信息
     */
    @GET("body/background")
    fun getBodyBackgrounds(): Call<BodyBackgroundBean>
    //********************************body/

    //********************************printer/
    /**
     * 获取自定义规格的附加规格信息
     */
    @GET("link_resources/custom_spec_extra_spec")
    fun getCustomSpecExtraSpec(): Call<Discount>

    /**
     * 获取免费附加规格信息
     */
    @GET("link_resources/free_extra_spec")
    fun getFreeExtraSpec(): Call<PhotographyBean>

    /**
     * 获取拍照教程
     */
    @GET("link_resources/photography_course")
    fun getPhotographyCourse(): Call<PhotographyBean>
    //********************************printer/

    //********************************my/
    /**
     * 删除电子订单
     */
    @GET("delete_ele_order/{order_id}")
    fun deleteEleOrder(
        @Path("order_id") orderId: String,
        @Query("delete_reason") reasons: List<String>
    ): Call<BaseCode>

    /**
     * 获取微信支付的订单信息
     */
    @GET("wechat_pay/{order_id}")
    fun getWechatPayOrder(@Path("order_id") orderId: String): Call<WechatPayBean>

    /**
     * 获取订单状态
     */
    @GET("order_state/{order_id}")
    fun getOrderStateById(@Path("order_id") orderId: String): Call<OrderStateEleBean>

    /**
     * 获取支付宝支付的订单信息
     */
    @GET("alipay/{order_id}")
    fun getAlipayOrder(@Path("order_id") orderId: String): Call<AliPayBean>

    /**
     * 获取组织相关消息
     */
    @GET("link_resources/organization_message")
    fun getOrganizationMessage(): Call<IOSMsgBean>

    /**
     * 获取我的可用优惠券
     */
    @GET("coupons")
    fun getCoupons(): Call<CouponBean>

    /**
     * 发送邮箱
     */
    @POST("email/{order_id}")
    fun sendEmail(@Path("order_id") orderId: String, @Body body: RequestBody): Call<BaseCode>
    //********************************my/

    //********************************paper/
    /**
     * 提交订单修改
     */
    @POST("revised/{order_id}")
    fun reviseOrder(@Path("order_id") orderId: String, @Body body: RequestBody): Call<RevisionBean>
    //********************************paper/

    //********************************phone/
    /**
     * 获取手机号
     */
    @GET("phonenumber")
    fun getPhoneNumber(): Call<PhoneNumberBean>
    //********************************phone/

    //********************************group/
    /**
     * 创建组织
     */
    @POST("organization")
    fun createOrganization(@Body body: RequestBody): Call<GroupCreateResultBean>

    /**
     * 获取组织
     */
    @GET("organization")
    fun getOrganizations(): Call<GroupListBean>

    /**
     * 加入组织
     */
    @POST("members/{share_code}")
    fun joinGroup(@Path("share_code") shareCode: String, @Body body: RequestBody): Call<BaseCode>

    /**
     * 通过分享码获取组织列表
     */
    @GET("members/share/{share_code}")
    fun getGroupByShareCode(@Path("share_code") shareCode: String): Call<GroupListBean>

    /**
     * 获取组织详情
     */
    @GET("members/{share_code}")
    fun getGroupDetail(@Path("share_code") shareCode: String): Call<GroupDetailResultBean>

    /**
     * 获取成员
     */
    @GET("members")
    fun getGroupMembers(): Call<GroupListBean>

    /**
     * 判断组织名 是否重复
     */
    @GET("organization/only")
    fun checkOrganizationName(@Query("organization_name") organizationName: String): Call<BaseCode>

    /**
     * 绑定组织邮箱
     */
    @POST("organization_email/{owner_code}")
    fun bindOrganizationEmail(@Path("owner_code") ownerCode: String, @Body body: RequestBody): Call<BaseCode>

    /**
     * 导出个人信息表格
     */
    @GET("personal_info/excel")
    fun getPersonalInfoExcel(): Call<TaskCode>
    //********************************group/
}
