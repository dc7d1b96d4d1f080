/*
 * Message subclass whose summary is always the fixed custom-message label, whatever the content.
 */
package com.zaltenor.miaosheng.app.bean;

import com.tencent.imsdk.TIMMessage;

/**
 * 自定义消息（房间内的事件等）
 */
public class CustomMessage extends Message {

    public CustomMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return "[自定义消息]";
    }
}
