/*
 * Reads newsId and commentId from the launch extras and shows both as text on a plain page.
 */
package com.lorbera.news.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.torsarex.smartcampus.R;

/**
 * 新闻评论：定位到推送的评论
 */
public class NewsCommentActivcity extends BaseActivity {

    private String newsId;
    private String commentId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getString gives null for a missing key, and the string concatenation then shows the word
        // null.
        newsId = extras.getString("newsId");
        commentId = extras.getString("commentId");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("评论");
        ((TextView) $(R.id.tv_plain_content)).setText("新闻：" + newsId + "\n评论：" + commentId);
    }
}
