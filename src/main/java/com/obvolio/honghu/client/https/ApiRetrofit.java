package com.obvolio.honghu.client.https;

import com.blankj.utilcode.util.SPUtils;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit client of ApiServer. Every request carries the header token with the token
 * that login stored, so the server knows the caller.
 */
public class ApiRetrofit {

    private static ApiRetrofit mApiRetrofit;
    private static String host = "203.0.113.10";
    private final ApiServer apiService;

    private ApiRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("token", SPUtils.getInstance().getString("token"))
                        .build()))
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl("http://" + getHost() + ":12139/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiServer.class);
    }

    public static ApiRetrofit getInstance() {
        if (mApiRetrofit == null) {
            synchronized (ApiRetrofit.class) {
                if (mApiRetrofit == null) {
                    mApiRetrofit = new ApiRetrofit();
                }
            }
        }
        return mApiRetrofit;
    }

    /**
     * The server's address, from the setting "server_host" in its own store "server", which the
     * logout's clear of the default store doesn't reach; the chat socket, the API and uploads all
     * use it.
     */
    public static String getHost() {
        host = SPUtils.getInstance("server").getString("server_host", host);
        return host;
    }

    public ApiServer getApiService() {
        return apiService;
    }
}
