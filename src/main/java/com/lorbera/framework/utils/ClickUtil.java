/*
 * Throttles clicks with one static timestamp shared by all callers.
 */
package com.lorbera.framework.utils;

/**
 * 防止重复点击
 */
public class ClickUtil {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * 距上次点击已超过 1 秒时返回 true（本次点击有效）
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        boolean flag = curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME;
        // Updated even when the call returns false: for calls at t, t+600 and t+1700 ms, the last
        // returns true because it measures from t+600.
        lastClickTime = curClickTime;
        return flag;
    }
}
