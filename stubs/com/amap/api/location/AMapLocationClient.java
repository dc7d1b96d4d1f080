/*
 * Stand-in for AMap location (com.amap.api:location). The served 5.3.1 jar loads under Robolectric but
 * never calls its listener there (no GPS, Wi-Fi or cell data to locate by), and it talks to AMap's
 * servers. Plain stand-in that reports no fix: startLocation answers, on the main thread, with error
 * code 13 (no location source).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** AMap's code for: no GPS, Wi-Fi or cell data to locate by */
    static final int ERROR_NO_LOCATION_SOURCE = 13;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(ERROR_NO_LOCATION_SOURCE, "no location source on this device"));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
