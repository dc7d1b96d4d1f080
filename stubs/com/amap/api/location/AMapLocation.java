/*
 * Stand-in for AMap location (com.amap.api:location). The served 5.3.1 jar loads under Robolectric but
 * never calls its listener there (no GPS, Wi-Fi or cell data to locate by), and it talks to AMap's
 * servers. Plain stand-in that reports no fix: startLocation answers, on the main thread, with error
 * code 13 (no location source).
 */
package com.amap.api.location;

public class AMapLocation {

    private final int errorCode;
    private final String errorInfo;

    AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** 0 when located */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }
}
