/*
 * Stand-in for AMap location (com.amap.api:location). The served 5.3.1 jar loads under Robolectric but
 * never calls its listener there (no GPS, Wi-Fi or cell data to locate by), and it talks to AMap's
 * servers. Plain stand-in that reports what the device knows: startLocation answers, on the main thread,
 * with the last known location of Android's LocationManager (GPS, else network) as a fix (error code 0),
 * or with error code 13 (no location source) when there is none.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
