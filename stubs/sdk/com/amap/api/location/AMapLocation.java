package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's location result: a system Location with an error code (0 when located) and
 * its text. No reverse geocoding is done here, so the address is empty.
 */
public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(Location location, int errorCode, String errorInfo) {
        super(location != null ? location : new Location("none"));
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return "";
    }
}
