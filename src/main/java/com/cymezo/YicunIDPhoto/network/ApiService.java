/*
 * A second set of Retrofit endpoints on the same server. It fetches and deletes local orders from
 * a request body, gets the final picture info for an order and version number, and looks up a
 * single spec by id. It also downloads any file by its full URL.
 */
package com.cymezo.YicunIDPhoto.network;

import com.cymezo.YicunIDPhoto.domain.bean.FinalPicBean;
import com.cymezo.YicunIDPhoto.domain.bean.LocalOrderBean;
import com.cymezo.YicunIDPhoto.domain.bean.SignSpecBean;
import com.cymezo.YicunIDPhoto.domain.bean.base.BaseBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    @POST("yicun/orders")
    Call<LocalOrderBean> getLocalOrders(@Body RequestBody body);

    @POST("yicun/orders/delete")
    Call<BaseBean> deleteOrders(@Body RequestBody body);

    @GET("yicun/final_pic")
    Call<FinalPicBean> getFinalPic(@Query("order_id") String orderId, @Query("version_number") String versionNumber);

    @GET("yicun/spec")
    Call<SignSpecBean> getSpec(@Query("spec_id") String specId);

    /**
     * Streaming lets the caller read large files without buffering the whole body in memory.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
