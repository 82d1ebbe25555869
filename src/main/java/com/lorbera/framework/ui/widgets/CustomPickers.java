/*
 * A NumberPicker subclass that adds only the two usual constructors, so it can be created from
 * code or from XML layouts.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 滚轮选择器
 */
public class CustomPickers extends NumberPicker {

    public CustomPickers(Context context) {
        super(context);
    }

    public CustomPickers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
