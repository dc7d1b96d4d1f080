/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk;

/** Joining and quitting groups, as the current login (TIMManager). A group is made by its first join. */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * reason is dropped here; in the Tencent SDK it goes with the join application.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        ImServer.get().joinGroup(groupId, cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        ImServer.get().quitGroup(groupId, cb);
    }
}
