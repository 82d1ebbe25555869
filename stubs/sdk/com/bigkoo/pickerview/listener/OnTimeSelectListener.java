package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for PickerView 4.x's time-chosen callback.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
