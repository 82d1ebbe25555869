/*
 * Writes a caught-error message to the error log, with a new Exception so the log also shows the
 * caller's stack trace.
 */
package com.lorbera.framework.utils;

import android.util.Log;

/**
 * 上报捕获到的异常（写入日志）
 */
public class CrashReportUtil {
    private static final String TAG = "CrashReport";

    public static void postCatchedException(String msg) {
        Log.e(TAG, msg, new Exception(msg));
    }
}
