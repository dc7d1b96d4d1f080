/*
 * Message subclass whose summary joins the text of all elements in order and puts a label in place
 * of each emoji element.
 */
package com.zaltenor.miaosheng.app.bean;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * 文本消息（文字和表情）
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        StringBuilder summary = new StringBuilder();
        // Walks every element, not only the first. For example, elements [Text "hi", Face, Text
        // "!"] give "hi[表情]!"; elements of any other type add nothing.
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem.getType() == TIMElemType.Text) {
                summary.append(((TIMTextElem) elem).getText());
            } else if (elem.getType() == TIMElemType.Face) {
                summary.append("[表情]");
            }
        }
        return summary.toString();
    }
}
