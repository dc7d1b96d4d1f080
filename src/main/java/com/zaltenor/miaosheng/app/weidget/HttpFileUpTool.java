/*
 * Builds a multipart form from text parameters and files and posts it with a new OkHttpClient. The
 * call blocks until the whole response body has been read as a string.
 */
package com.zaltenor.miaosheng.app.weidget;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 表单参数加文件的multipart上传，同步执行（在子线程调用），返回响应内容
 */
public class HttpFileUpTool {

    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    /**
     * @param params 表单参数
     * @param files  表单字段名 -> (文件名 -> 文件)
     */
    public static String post(String url, Map<String, Object> params, Map<String, Map<String, File>> files)
            throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Each value is sent as its String.valueOf text, so a null value becomes the text
            // "null".
            builder.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
        }
        for (Map.Entry<String, Map<String, File>> field : files.entrySet()) {
            for (Map.Entry<String, File> file : field.getValue().entrySet()) {
                // One part per file: the outer key is the form field name and the inner key is the
                // file name sent, all with the octet-stream type.
                builder.addFormDataPart(field.getKey(), file.getKey(), RequestBody.create(FILE_TYPE, file.getValue()));
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // An error status still returns its body rather than throwing; try-with-resources closes
        // the response.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
