/*
 * Wraps a TIMMessage as a Message whose summary is always the fixed label [视频], whatever the
 * message holds.
 */
package com.zaltenor.miaosheng.app.bean;

import com.tencent.imsdk.TIMMessage;

/**
 * 视频消息
 */
public class VideoMessage extends Message {

    public VideoMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return "[视频]";
    }
}
