package com.amap.api.location;

/**
 * Stand-in for AMap's location options. The stand-in answers at once from the last known
 * location, so it delivers one location per start and waits on no request.
 */
public class AMapLocationClientOption {
    boolean onceLocation;
    long httpTimeOut = 30000;

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeOut) {
        httpTimeOut = timeOut;
        return this;
    }
}
