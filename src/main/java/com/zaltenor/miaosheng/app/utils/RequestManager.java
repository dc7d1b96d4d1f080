/*
 * Sends GET or POST requests to paths under API.BASE_URL through CommonOkhttpClient, wrapping the
 * caller's listener in a DisposeDataHandle inside a CommonJsonCallback. The methods return
 * nothing, so results reach the caller only through that listener.
 */
package com.zaltenor.miaosheng.app.utils;

import com.zaltenor.miaosheng.app.listener.DisposeDataHandle;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.okhttputil.CommonJsonCallback;
import com.zaltenor.miaosheng.app.utils.okhttputil.CommonOkhttpClient;
import com.zaltenor.miaosheng.app.utils.okhttputil.CommonRequest;

/**
 * 发送请求的管理类
 */
public class RequestManager {

    /**
     * @param url
     * @param params
     * @param listener
     */
    public static void getRequest(String url, RequestParams params, DisposeDataListener<String> listener) {
        // The url is joined to API.BASE_URL by plain concatenation, so a url of "login" goes to
        // BASE_URL followed directly by "login" with no separator added.
        CommonOkhttpClient.sendRequest(CommonRequest.createGetRequest(API.BASE_URL + url, params), new CommonJsonCallback(new DisposeDataHandle(listener)));
    }

    /**
     * @param url
     * @param params
     * @param listener
     */
    public static void getRequest(String url, RequestParams params, DisposeDataListener listener, Class<?> clazz) {
        // This overload also hands clazz to DisposeDataHandle, while the String-typed overloads
        // pass the listener alone.
        CommonOkhttpClient.sendRequest(CommonRequest.createGetRequest(API.BASE_URL + url, params), new CommonJsonCallback(new DisposeDataHandle(listener, clazz)));
    }

    /**
     * @param url
     * @param params
     * @param listener
     */
    public static void postRequest(String url, RequestParams params, DisposeDataListener<String> listener) {
        CommonOkhttpClient.sendRequest(CommonRequest.createPostRequest(API.BASE_URL + url, params), new CommonJsonCallback(new DisposeDataHandle(listener)));
    }

    /**
     * @param url
     * @param params
     * @param listener
     */
    public static void postRequest(String url, RequestParams params, DisposeDataListener listener, Class<?> clazz) {
        CommonOkhttpClient.sendRequest(CommonRequest.createPostRequest(API.BASE_URL + url, params), new CommonJsonCallback(new DisposeDataHandle(listener, clazz)));
    }


}
