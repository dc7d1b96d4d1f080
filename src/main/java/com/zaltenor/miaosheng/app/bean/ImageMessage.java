/*
 * Wraps a TIMMessage as a Message whose summary is always the fixed label [图片], whatever the
 * message holds.
 */
package com.zaltenor.miaosheng.app.bean;

import com.tencent.imsdk.TIMMessage;

/**
 * 图片消息
 */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }
}
