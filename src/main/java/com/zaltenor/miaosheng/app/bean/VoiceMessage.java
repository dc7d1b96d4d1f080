/*
 * Wraps a TIMMessage as a Message whose summary is always the fixed label [语音], whatever the
 * message holds.
 */
package com.zaltenor.miaosheng.app.bean;

import com.tencent.imsdk.TIMMessage;

/**
 * 语音消息
 */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }
}
