/*
 * Forwards info and debug messages to android.util.Log while a static switch is on; the switch
 * starts on and is shared by the whole process.
 */
package com.lorbera.framework.utils;

import android.util.Log;

/**
 * 日志开关
 */
public class TLog {
    private static boolean enabled = true;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
