/*
 * Shows a title and a file path, both passed in the launch extras, on a plain page.
 */
package com.lorbera.pdf;

import android.os.Bundle;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.torsarex.smartcampus.R;

/**
 * PDF文件：标题与文件路径由打开方传入
 */
public class PDFViewActivity extends BaseActivity {

    private String name;
    private String filePath;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The keys "name" and "filePath" must match what the opening screen puts in; a missing one
        // reads as null.
        name = extras.getString("name");
        filePath = extras.getString("filePath");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(name);
        ((TextView) $(R.id.tv_plain_content)).setText(filePath);
    }
}
