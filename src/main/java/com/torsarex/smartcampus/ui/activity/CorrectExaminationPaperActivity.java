/*
 * Shows the address from the loadUrl extra as plain text under a fixed title, using the shared
 * plain page layout.
 */
package com.torsarex.smartcampus.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.torsarex.smartcampus.R;

/**
 * 批改试卷：显示菜单配置的地址
 */
public class CorrectExaminationPaperActivity extends BaseActivity {

    private String loadUrl;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing loadUrl key gives null, which the TextView shows as empty text.
        loadUrl = extras.getString("loadUrl");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("批改试卷");
        ((TextView) $(R.id.tv_plain_content)).setText(loadUrl);
    }
}
