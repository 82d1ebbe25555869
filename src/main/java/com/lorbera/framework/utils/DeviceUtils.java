/*
 * Returns the Settings.Secure ANDROID_ID string through the context's content resolver, and the
 * Build.MODEL name of the device.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
