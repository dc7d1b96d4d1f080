/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;

/** The listeners of the logged-in side; TIMManager.setUserConfig puts them in force. */
public class TIMUserConfig {
    TIMUserStatusListener userStatusListener;
    TIMConnListener connectionListener;
    TIMGroupEventListener groupEventListener;
    TIMRefreshListener refreshListener;
    protected TIMGroupAssistantListener groupAssistantListener;

    public TIMUserConfig() {
    }

    /** Copies the listeners of config (the ext configs wrap one). */
    protected TIMUserConfig(TIMUserConfig config) {
        userStatusListener = config.userStatusListener;
        connectionListener = config.connectionListener;
        groupEventListener = config.groupEventListener;
        refreshListener = config.refreshListener;
        groupAssistantListener = config.groupAssistantListener;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connectionListener = listener;
        return this;
    }

    public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
        groupEventListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }
}
