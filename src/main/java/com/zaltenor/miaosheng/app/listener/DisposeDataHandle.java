/*
 * Pairs a response listener with an optional class to convert the response to; the one-argument
 * constructor leaves mClass null.
 */
package com.zaltenor.miaosheng.app.listener;

/**
 * 一次请求的回调和要转换成的类型
 */
public class DisposeDataHandle {

    public DisposeDataListener mListener;
    public Class<?> mClass;

    public DisposeDataHandle(DisposeDataListener listener) {
        this.mListener = listener;
    }

    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
    }
}
