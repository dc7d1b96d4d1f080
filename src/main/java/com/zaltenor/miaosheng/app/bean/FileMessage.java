/*
 * Message subclass whose summary is always the fixed file label.
 */
package com.zaltenor.miaosheng.app.bean;

import com.tencent.imsdk.TIMMessage;

/**
 * 文件消息
 */
public class FileMessage extends Message {

    public FileMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return "[文件]";
    }
}
