/*
 * Singleton observer of MessageEvent: getInstance creates it once and the constructor subscribes
 * it, after which every update carrying a TIMMessage is checked. Only one-to-one (C2C) messages
 * become notifications. The summary is the message's first text element, and tapping the
 * notification opens ChatActivity for that peer.
 */
package com.zaltenor.miaosheng.app.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.zaltenor.miaosheng.app.activity.ChatActivity;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.event.MessageEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * 消息通知：登录IM后创建，收到单聊消息时在通知栏提示，点开进入与对方的聊天
 * （房间里的群消息由房间页面自己显示，不提示）
 */
public class PushUtil implements Observer {

    private static final String CHANNEL_ID = "miaosheng_message";

    private static PushUtil instance;

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    /**
     * Synchronized so that concurrent first calls cannot create and register two observers.
     */
    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Other payload types from MessageEvent are ignored.
        if (!(data instanceof TIMMessage)) {
            return;
        }
        TIMMessage msg = (TIMMessage) data;
        TIMConversation conversation = msg.getConversation();
        if (conversation == null || conversation.getType() != TIMConversationType.C2C) {
            return;
        }
        pushNotify(conversation.getPeer(), getSummary(msg));
    }

    private String getSummary(TIMMessage msg) {
        // Takes the first text element in element order; a message with no text element gets the
        // fixed fallback text.
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem instanceof TIMTextElem) {
                return ((TIMTextElem) elem).getText();
            }
        }
        return "收到一条新消息";
    }

    private void pushNotify(String peer, String summary) {
        Context context = MiaoShengApplication.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel is required on Android 8 and later. Creating a channel that already exists
            // does nothing, so doing it for every message is fine.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", peer);
        intent.putExtra("type", TIMConversationType.C2C);
        // NEW_TASK is required when starting an activity from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The peer's hashCode serves as both request code and notification id. Each peer therefore
        // has its own notification and intent, and a newer message from the same peer replaces the
        // previous one, with FLAG_UPDATE_CURRENT refreshing the extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, peer.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(peer)
                .setContentText(summary)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(peer.hashCode(), builder.build());
    }
}
