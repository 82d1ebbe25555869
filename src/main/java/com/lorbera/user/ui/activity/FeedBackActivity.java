package com.lorbera.user.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

/**
 * 反馈（举报中心）：标题由打开方传入
 */
public class FeedBackActivity extends BaseActivity {

    private String title;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        title = extras.getString("title");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(title == null ? "意见反馈" : title);
        ((TextView) $(R.id.tv_plain_content)).setText(title == null ? "意见反馈" : title);
    }
}
