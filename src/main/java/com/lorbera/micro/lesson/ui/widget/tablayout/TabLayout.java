/*
 * Adds nothing to the material TabLayout. The three constructors forward unchanged, so XML
 * attributes and default styles act just as on the parent.
 */
package com.lorbera.micro.lesson.ui.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 微课模块的标签栏：即 material 的 TabLayout（Tab、OnTabSelectedListener 随之继承）
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
