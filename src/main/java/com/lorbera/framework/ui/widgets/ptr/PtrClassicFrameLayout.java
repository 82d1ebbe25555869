/*
 * Adds a centered text header to the pull-to-refresh container and changes its wording as the pull
 * state changes.
 */
package com.lorbera.framework.ui.widgets.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 带文字头部的下拉刷新容器：下拉刷新 / 释放刷新 / 正在刷新
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private final TextView headerText;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(Color.DKGRAY);
        headerText.setText("下拉刷新");
        // Installed in the constructor, before any inflated children are added, so the parent's
        // findContent treats those later children as content.
        setHeaderView(headerText);
    }

    @Override
    protected void onPtrStateChanged(int newState) {
        if (newState == STATE_RELEASE_TO_REFRESH) {
            headerText.setText("释放刷新");
        } else if (newState == STATE_REFRESHING) {
            headerText.setText("正在刷新…");
        } else {
            // Covers both the reset and plain pull states, restoring the initial prompt.
            headerText.setText("下拉刷新");
        }
    }
}
