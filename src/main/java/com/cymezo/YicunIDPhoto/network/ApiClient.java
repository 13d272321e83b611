package com.cymezo.YicunIDPhoto.network;

import retrofit2.Retrofit;

/**
 * The same server as api.ApiClient.
 */
public class ApiClient {
    public static Retrofit getInstance() {
        return com.cymezo.YicunIDPhoto.api.ApiClient.getInstance();
    }
}
