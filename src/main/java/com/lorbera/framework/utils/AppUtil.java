/*
 * Two static helpers: one reads the app's version name, and the other, on one manufacturer only,
 * stops a runtime daemon thread by reflection.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtil {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Missing package info yields an empty string rather than null.
            return "";
        }
    }

    /**
     * 部分 OPPO 机型 FinalizerWatchdogDaemon 超时崩溃，停掉看门狗线程
     */
    public static void fixOppoAssManagerTimeoutCrash() {
        // Case-insensitive match on Build.MANUFACTURER; every other device returns at once.
        if (!"oppo".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            java.lang.reflect.Method stop = clazz.getSuperclass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            java.lang.reflect.Field instance = clazz.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            // Reads the daemon's static INSTANCE and invokes the stop method declared on its
            // superclass. Any failure, including members missing on other runtimes, is caught and
            // only printed.
            stop.invoke(instance.get(null));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
