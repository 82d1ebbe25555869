/*
 * A subclass implements onNoDoubleClick, and onClick decides whether each tap is forwarded.
 */
package com.lorbera.micro.lesson.util;

import android.view.View;

/**
 * 防连点：距上次生效的点击不足 1 秒的点击被忽略
 */
public abstract class NoDoubleListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // The gap is measured from the last accepted click. With taps at 0, 600 and 1100 ms, the
        // second tap is dropped and the third runs; a gap of exactly 1000 ms is also dropped.
        if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
