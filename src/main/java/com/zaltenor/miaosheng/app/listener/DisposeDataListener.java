/*
 * Callback pair reporting either a typed response or a failure reason.
 */
package com.zaltenor.miaosheng.app.listener;

public interface DisposeDataListener<T> {
    void onSuccess(T response);
    void onFailure(Object reasonObj);
}
