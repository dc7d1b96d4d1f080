/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
