/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk.ext.group;

/** A group the logged-in side has joined. */
public class TIMGroupCacheInfo {
    private final String groupId;

    public TIMGroupCacheInfo(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
