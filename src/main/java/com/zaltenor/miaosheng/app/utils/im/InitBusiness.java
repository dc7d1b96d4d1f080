/*
 * Initialises the IM SDK singleton; it must run before LoginBusiness.loginIm.
 */
package com.zaltenor.miaosheng.app.utils.im;

import android.content.Context;

import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;

/**
 * 初始化IM SDK，登录IM之前调用
 */
public class InitBusiness {

    private InitBusiness() {
    }

    /**
     * @param logLevel TIMLogLevel 的 ordinal()
     */
    public static void start(Context context, int logLevel) {
        // logLevel indexes TIMLogLevel.values(), so a value out of range throws
        // ArrayIndexOutOfBoundsException.
        TIMManager.getInstance().init(context, TIMLogLevel.values()[logLevel]);
    }
}
