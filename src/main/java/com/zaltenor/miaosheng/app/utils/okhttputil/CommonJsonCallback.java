/*
 * An OkHttp callback that moves results onto the main thread for a DisposeDataListener. Failures
 * pass the IOException, and non-2xx responses pass the body text to onFailure. Successes pass
 * either the raw string or, when the handle names a class, a Gson-parsed object.
 */
package com.zaltenor.miaosheng.app.utils.okhttputil;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zaltenor.miaosheng.app.listener.DisposeDataHandle;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 把响应交给主线程上的回调
 */
public class CommonJsonCallback implements Callback {

    private final Handler mDeliveryHandler = new Handler(Looper.getMainLooper());
    private final DisposeDataListener mListener;
    private final Class<?> mClass;

    public CommonJsonCallback(DisposeDataHandle handle) {
        this.mListener = handle.mListener;
        this.mClass = handle.mClass;
    }

    @Override
    public void onFailure(Call call, final IOException ioexception) {
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFailure(ioexception);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read here on OkHttp's thread, because string() does I/O and consumes the
        // body, so it cannot be left for the main thread.
        final String result = response.body().string();
        final boolean ok = response.isSuccessful();
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!ok) {
                    mListener.onFailure(result);
                } else if (mClass == null) {
                    mListener.onSuccess(result);
                } else {
                    // Parsing happens on the main thread at delivery time.
                    mListener.onSuccess(new Gson().fromJson(result, mClass));
                }
            }
        });
    }
}
