package com.tencent.smtt.sdk;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Stand-in for the X5 (TBS) web core SDK. The served SDK downloads its core from its maker at
 * init; here the system WebView is the core, so init only records its settings.
 */
public class QbSdk {
    public static boolean downloadWithoutWifi;
    public static int coreMinVersion;
    public static TbsListener tbsListener;
    public static boolean initialized;

    public static void setDownloadWithoutWifi(boolean value) {
        downloadWithoutWifi = value;
    }

    public static void setCoreMinVersion(int version) {
        coreMinVersion = version;
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void initX5Environment(Context context, Object callback) {
        initialized = true;
    }

    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /**
     * The system WebView stands in for the X5 core, so the X5 core is never in use.
     */
    public static boolean isX5Core() {
        return false;
    }
}
