package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent Bugly (crash reporting and upgrade SDK). The served SDK would contact its
 * maker's servers at init; this one only records that init ran.
 */
public class Bugly {
    public static String appId;

    public static void init(Context context, String id, boolean debug) {
        appId = id;
        Log.i("Bugly", "init (stand-in, reports nothing): " + id);
    }
}
