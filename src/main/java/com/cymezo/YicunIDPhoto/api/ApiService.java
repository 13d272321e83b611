/*
 * Retrofit endpoints on the server, under relative paths. They cover spec search, submitting a
 * composing order from a prepared request body, and reading its detail. They also fetch Alipay and
 * WeChat payment orders for an order id and back number, confirm a payment per channel, and run a
 * raw order query whose body comes back unparsed.
 */
package com.cymezo.YicunIDPhoto.api;

import com.cymezo.YicunIDPhoto.domain.OrderDetail;
import com.cymezo.YicunIDPhoto.domain.bean.ComposingBean;
import com.cymezo.YicunIDPhoto.domain.bean.PayBean;
import com.cymezo.YicunIDPhoto.domain.bean.SpecBean;
import com.cymezo.YicunIDPhoto.domain.bean.WxPayBean;
import com.cymezo.YicunIDPhoto.domain.bean.base.BaseBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    @GET("yicun/specs")
    Call<SpecBean> searchSpecs(@Query("keyword") String keyword);

    @POST("yicun/composing")
    Call<ComposingBean> submitComposingOrder(@Body RequestBody body);

    @GET("yicun/composing/detail")
    Call<OrderDetail> getOrderDetail(@Query("order_id") String orderId);

    @GET("yicun/pay/alipay")
    Call<PayBean> getAlipayOrder(@Query("order_id") String orderId, @Query("back_number") String backNumber);

    @GET("yicun/pay/wechat")
    Call<WxPayBean> getWxPayOrder(@Query("order_id") String orderId, @Query("back_number") String backNumber);

    @GET("yicun/pay/confirm")
    Call<BaseBean> confirmPayment(@Query("order_id") String orderId, @Query("channel") String channel);

    /**
     * ResponseBody leaves parsing to the caller, which has to close the body once it has been
     * read.
     */
    @GET("yicun/order")
    Call<ResponseBody> queryOrder(@Query("order_id") String orderId);
}
