/*
 * Shows the shared plain page layout with a title bar and one text view, both set to the same
 * fixed label; nothing is loaded.
 */
package com.lorbera.user.ui.activity.file;

import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

/**
 * 我的文件
 */
public class MyFileActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("我的文件");
        ((TextView) $(R.id.tv_plain_content)).setText("我的文件");
    }
}
