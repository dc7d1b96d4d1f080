/*
 * Stand-in for Xiaomi push (com.xiaomi.mipush.sdk), which no package registry serves and whose
 * server can't be had here. Plain stand-in: registering only notes the app id; no push arrives.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    /**
     * Only logs; Xiaomi's SDK registers with its push server.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "registerPush " + appId + ": no Xiaomi push service here");
    }
}
