/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk.ext.sns;

import java.util.List;

public class TIMGetFriendFutureListSucc {
    private final List<TIMFriendFutureItem> items;
    private final long pendencyUnReadCnt;

    public TIMGetFriendFutureListSucc(List<TIMFriendFutureItem> items, long pendencyUnReadCnt) {
        this.items = items;
        this.pendencyUnReadCnt = pendencyUnReadCnt;
    }

    /** Newest first. */
    public List<TIMFriendFutureItem> getItems() {
        return items;
    }

    /** Pending requests newer than the time last given to pendencyReport. */
    public long getPendencyUnReadCnt() {
        return pendencyUnReadCnt;
    }
}
