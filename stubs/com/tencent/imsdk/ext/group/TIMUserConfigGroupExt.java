/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigGroupExt extends TIMUserConfig {
    public TIMUserConfigGroupExt(TIMUserConfig config) {
        super(config);
    }

    /** Groups are kept by the in-memory server only; the switch changes nothing. */
    public TIMUserConfigGroupExt enableGroupStorage(boolean enable) {
        return this;
    }

    public TIMUserConfigGroupExt setGroupAssistantListener(TIMGroupAssistantListener listener) {
        groupAssistantListener = listener;
        return this;
    }
}
