/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

/** The server here keeps every conversation's messages, so these switches change nothing. */
public class TIMUserConfigMsgExt extends TIMUserConfig {
    public TIMUserConfigMsgExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigMsgExt enableStorage(boolean enable) {
        return this;
    }

    public TIMUserConfigMsgExt enableReadReceipt(boolean enable) {
        return this;
    }
}
