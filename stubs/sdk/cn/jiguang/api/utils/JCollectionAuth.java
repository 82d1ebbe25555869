package cn.jiguang.api.utils;

import android.content.Context;

/**
 * Stand-in for the JPush (JCore) data-collection consent switch. Only records the consent given.
 */
public class JCollectionAuth {
    public static boolean auth;

    public static void setAuth(Context context, boolean value) {
        auth = value;
    }
}
