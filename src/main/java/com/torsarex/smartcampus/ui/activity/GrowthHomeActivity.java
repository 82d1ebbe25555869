/*
 * Shows the shared plain page layout with its title and body set to the same fixed string; nothing
 * is loaded and no events are handled.
 */
package com.torsarex.smartcampus.ui.activity;

import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.torsarex.smartcampus.R;

/**
 * 成长档案
 */
public class GrowthHomeActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("成长档案");
        ((TextView) $(R.id.tv_plain_content)).setText("成长档案");
    }
}
