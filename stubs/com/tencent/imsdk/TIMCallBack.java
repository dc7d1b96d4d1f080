/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
