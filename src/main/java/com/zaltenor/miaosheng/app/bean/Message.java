/*
 * Abstract base that wraps one TIMMessage. Subclasses supply only getSummary and read the wrapped
 * message through the protected field; other code gets it through getMessage.
 */
package com.zaltenor.miaosheng.app.bean;

import com.tencent.imsdk.TIMMessage;

/**
 * IM消息，按第一个元素的类型由 MessageFactory 生成对应的子类
 */
public abstract class Message {

    protected TIMMessage message;

    public Message(TIMMessage message) {
        this.message = message;
    }

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 会话列表里显示的摘要
     */
    public abstract String getSummary();
}
