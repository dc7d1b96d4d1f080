/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
    private final long memberNum;

    public TIMGroupDetailInfo(long memberNum) {
        this.memberNum = memberNum;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
