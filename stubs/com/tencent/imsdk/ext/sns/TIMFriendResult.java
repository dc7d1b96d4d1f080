/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk.ext.sns;

public class TIMFriendResult {
    private final TIMFriendStatus status;

    public TIMFriendResult(TIMFriendStatus status) {
        this.status = status;
    }

    public TIMFriendStatus getStatus() {
        return status;
    }
}
