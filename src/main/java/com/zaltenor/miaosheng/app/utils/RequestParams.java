/*
 * Copies a map into an ordered parameter map and skips any entry whose key or value is null; a
 * null source gives an empty map.
 */
package com.zaltenor.miaosheng.app.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class RequestParams {

    /**
     * LinkedHashMap keeps the source's iteration order, which becomes the order of the query or
     * form fields.
     */
    public final Map<String, String> urlParams = new LinkedHashMap<>();

    public RequestParams(Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    urlParams.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
