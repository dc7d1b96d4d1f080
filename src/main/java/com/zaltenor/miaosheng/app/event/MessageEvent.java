/*
 * Process-wide singleton that registers itself as the IM SDK's new-message listener and
 * republishes each incoming TIMMessage to its java.util.Observable observers. Observers add
 * themselves and must remove themselves. Notification runs on whatever thread the SDK uses for the
 * callback.
 */
package com.zaltenor.miaosheng.app.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * IM新消息通知：注册为IM的消息监听，把收到的每条 TIMMessage 交给观察者（房间页面的 update()）
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    /**
     * volatile is needed for the double-checked creation in getInstance, so no thread sees a
     * half-built instance.
     */
    private static volatile MessageEvent instance;

    private MessageEvent() {
        // Registration happens once, on the first getInstance call; until then no messages are
        // relayed.
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            // Observable only notifies when the changed flag is set, and notifyObservers clears it
            // again. It must therefore be set before each message, or only the first in a batch
            // would reach observers.
            setChanged();
            notifyObservers(item);
        }
        // false means the messages are not consumed here, so any further SDK listeners still
        // receive them.
        return false;
    }
}
