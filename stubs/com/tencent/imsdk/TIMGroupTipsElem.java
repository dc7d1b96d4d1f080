/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk;

/** A member joined or quit a group. */
public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String opUser;

    public TIMGroupTipsElem(TIMGroupTipsType tipsType, String opUser) {
        super(TIMElemType.GroupTips);
        this.tipsType = tipsType;
        this.opUser = opUser;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getOpUser() {
        return opUser;
    }
}
