/*
 * Stand-in for Huawei push (com.huawei.android.pushagent), which no package registry serves and whose
 * service can't be had here. Plain stand-in: a token request gets no token; no push arrives.
 */
package com.huawei.android.pushagent;

import android.content.Context;
import android.util.Log;

public class PushManager {

    /**
     * This stub only logs. Huawei's service would later deliver a token; none comes here.
     */
    public static void requestToken(Context context) {
        Log.i("PushManager", "requestToken: no Huawei push service here");
    }
}
