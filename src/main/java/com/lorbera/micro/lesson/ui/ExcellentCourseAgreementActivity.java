/*
 * Shows a title bar and an HTML page, both read from the launch extras titleName and content, with
 * no network request.
 */
package com.lorbera.micro.lesson.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.micro.lesson.R;

/**
 * 优秀课程售卖协议、积分勋章说明：标题与 HTML 内容都由启动方带来
 */
public class ExcellentCourseAgreementActivity extends BaseActivity {

    private String titleName;
    private String content;

    @Override
    protected void getBundleExtras(Bundle extras) {
        titleName = extras.getString("titleName");
        content = extras.getString("content");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_excellent_course_agreement;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(titleName);
        WebView webView = $(R.id.webView);
        // With a null base URL the HTML has no site to resolve relative links against. A null
        // content becomes an empty page.
        webView.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "utf-8", null);
    }
}
