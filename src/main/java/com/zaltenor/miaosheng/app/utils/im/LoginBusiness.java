/*
 * Thin wrappers over TIMManager login and logout; the outcome arrives through the given
 * TIMCallBack rather than as a return value.
 */
package com.zaltenor.miaosheng.app.utils.im;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * IM登录、登出
 */
public class LoginBusiness {

    private LoginBusiness() {
    }

    /**
     * @param identify 用户id（即后台的 member_id）
     * @param userSig  后台登录接口返回的 user_sig
     */
    public static void loginIm(String identify, String userSig, TIMCallBack callBack) {
        TIMManager.getInstance().login(identify, userSig, callBack);
    }

    public static void logout(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}
