/*
 * A lazily created singleton that passes registering, unregistering and sending straight to the
 * given Context. Broadcasts are therefore ordinary global ones, and any receiver registered on a
 * Context can get them.
 */
package com.zaltenor.miaosheng.app.weidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 广播管理：收发普通广播，房间界面用Context.registerReceiver注册的接收者也能收到
 */
public class BroadCastManager {

    private static BroadCastManager instance;

    /**
     * Synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized BroadCastManager getInstance() {
        if (instance == null) {
            instance = new BroadCastManager();
        }
        return instance;
    }

    public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public void sendBroadCast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
