/*
 * Message for group tips whose summary names the acting user and says they joined or left the
 * group.
 */
package com.zaltenor.miaosheng.app.bean;

import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMMessage;

/**
 * 群提示消息（成员加入、退出）
 */
public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        // The cast requires element 0 to be a TIMGroupTipsElem. Every tips type other than Join
        // gets the leave wording; for example, op user "u1" with Join gives "u1 加入了群".
        TIMGroupTipsElem elem = (TIMGroupTipsElem) message.getElement(0);
        return elem.getOpUser() + (elem.getTipsType() == TIMGroupTipsType.Join ? " 加入了群" : " 退出了群");
    }
}
