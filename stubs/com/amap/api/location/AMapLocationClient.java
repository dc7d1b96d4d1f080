/*
 * Stand-in for AMap location (com.amap.api:location). The served 5.3.1 jar loads under Robolectric but
 * never calls its listener there (no GPS, Wi-Fi or cell data to locate by), and it talks to AMap's
 * servers. Plain stand-in that reports what the device knows: startLocation answers, on the main thread,
 * with the last known location of Android's LocationManager (GPS, else network) as a fix (error code 0),
 * or with error code 13 (no location source) when there is none.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** AMap's code for: no GPS, Wi-Fi or cell data to locate by */
    static final int ERROR_NO_LOCATION_SOURCE = 13;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            listener.onLocationChanged(last == null
                    ? new AMapLocation(ERROR_NO_LOCATION_SOURCE, "no location source on this device", 0, 0)
                    : new AMapLocation(0, "success", last.getLatitude(), last.getLongitude()));
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike AMap's client, which keeps locating at the option's interval until stopLocation
     * unless told to locate once, this stub ignores the option and answers a single time with the
     * last known fix.
     */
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
