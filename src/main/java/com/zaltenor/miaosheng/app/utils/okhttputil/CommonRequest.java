/*
 * Builds OkHttp requests from a URL and RequestParams in the map's order; a null params object
 * gives a request without parameters.
 */
package com.zaltenor.miaosheng.app.utils.okhttputil;

import com.zaltenor.miaosheng.app.utils.RequestParams;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 生成 GET / POST 请求
 */
public class CommonRequest {

    /**
     * GET: 参数放在地址的查询串里
     */
    public static Request createGetRequest(String url, RequestParams params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, so a bad address fails
        // here before any network call.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                // addQueryParameter percent-encodes the name and value, and appends even when the
                // URL already has a parameter of that name.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(urlBuilder.build()).get().build();
    }

    /**
     * POST: 参数放在表单里
     */
    public static Request createPostRequest(String url, RequestParams params) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                // FormBody sends the fields as application/x-www-form-urlencoded, with each name
                // and value encoded.
                bodyBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(bodyBuilder.build()).build();
    }
}
