/*
 * Stand-in for AMap location (com.amap.api:location). The served 5.3.1 jar loads under Robolectric but
 * never calls its listener there (no GPS, Wi-Fi or cell data to locate by), and it talks to AMap's
 * servers. Plain stand-in that reports no fix: startLocation answers, on the main thread, with error
 * code 13 (no location source).
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
