/*
 * Shows a plain page titled 动态详情 with the dynamic id taken from the "id" extra.
 */
package com.lorbera.schoollife.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.schoollife.R;

/**
 * 班级圈动态详情：extra "id" 为动态 id
 */
public class CircleDetailActivity extends BaseActivity {
    private String id;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getString returns null when the extra is missing, so the page then reads "动态：null".
        id = extras.getString("id");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("动态详情", true);
        ((TextView) $(R.id.tv_plain_content)).setText("动态：" + id);
    }
}
