package com.lorbera.framework.utils;

import android.content.Context;

/**
 * Stand-in for the Baidu mobile-statistics hooks: the SDK is not part of the build, so the
 * calls only log what would be reported.
 */
public class BaiduAnalyse {

    public static void init(Context context) {
        TLog.i("BaiduAnalyse", "init");
    }
}
