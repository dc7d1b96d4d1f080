/*
 * One shared OkHttpClient with 30-second connect, read and write timeouts; sendRequest enqueues
 * calls asynchronously.
 */
package com.zaltenor.miaosheng.app.utils.okhttputil;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 发送请求的 OkHttpClient
 */
public class CommonOkhttpClient {

    private static final int TIME_OUT = 30;
    private static final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .build();

    public static Call sendRequest(Request request, CommonJsonCallback callback) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(callback);
        // The Call is returned so callers can cancel it. The callback runs on OkHttp's thread, and
        // CommonJsonCallback hands the result to the main thread.
        return call;
    }
}
