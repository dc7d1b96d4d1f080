/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.ImServer;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    /** The groups with their present member counts; an unknown group id fails the call. */
    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        ImServer.get().getGroupDetailInfo(groupIds, cb);
    }
}
