/*
 * Reads newsId from the launch extras and shows it on a plain page; startActivity builds the
 * Intent that launches it.
 */
package com.lorbera.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.torsarex.smartcampus.R;

/**
 * 新闻详情
 */
public class NewsDetailActivcity extends BaseActivity {

    private String newsId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The same key that the startActivity helper below writes, so launches through that helper
        // always supply this extra.
        newsId = extras.getString("newsId");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("新闻详情");
        ((TextView) $(R.id.tv_plain_content)).setText("新闻：" + newsId);
    }

    public static void startActivity(Context context, String newsId) {
        context.startActivity(new Intent(context, NewsDetailActivcity.class).putExtra("newsId", newsId));
    }
}
