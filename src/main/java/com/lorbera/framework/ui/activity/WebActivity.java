/*
 * Shows an external web page given by the "url" extra. initViewsAndEvents enables JavaScript and
 * DOM storage, installs a default WebViewClient and a chrome client that copies the page title
 * into the title bar, then loads the URL. Back steps through page history before closing.
 */
package com.lorbera.framework.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.BaseActivity;
import com.tencent.smtt.sdk.WebView;

/**
 * 打开外部网页：extra "url"，标题取网页标题
 */
public class WebActivity extends BaseActivity {
    private String url;
    private WebView webView;

    public static void actionStart(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_framework_web;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        url = extras.getString("url");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViewsAndEvents() {
        initTitleBar("");
        webView = $(R.id.framework_web_view);
        // DOM storage lets pages use localStorage and sessionStorage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                mTitleBarView.getTxtTitle().setText(title);
            }
        });
        // A null url leaves the view blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // webView is null if back is pressed before initViewsAndEvents has run.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
