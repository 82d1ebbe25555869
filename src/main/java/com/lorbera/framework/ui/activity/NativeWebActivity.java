/*
 * Opens an in-app page in a NativeWebView. actionStart packs a URL and a parameter map into the
 * intent, and getBundleExtras appends the non-null parameters to the URL as an encoded query.
 * initViewsAndEvents then loads that URL and makes the title bar follow the page title. Activity
 * results and permission results are passed on to the web view so its JS interface object can
 * answer the page. Back steps through page history before closing the activity.
 */
package com.lorbera.framework.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.NativeWebView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用内 H5 页面：地址后拼上参数，在 NativeWebView 里打开；页面结果转给 H5 的 JS 接口
 */
public class NativeWebActivity extends BaseActivity {
    private String url;
    private NativeWebView webView;

    public static void actionStart(Context context, String url, Map<String, String> params) {
        Intent intent = new Intent(context, NativeWebActivity.class);
        intent.putExtra("url", url);
        // The map is copied into a HashMap because putExtra needs a Serializable; a null map
        // becomes an empty one, so the receiver always finds a Map.
        intent.putExtra("params", params == null ? new HashMap<String, String>() : new HashMap<String, String>(params));
        // A context that is not an Activity cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_framework_native_web;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void getBundleExtras(Bundle extras) {
        url = extras.getString("url");
        Serializable params = extras.getSerializable("params");
        // If either extra is missing the url is used as given; a null url means nothing is loaded
        // in initViewsAndEvents.
        if (url != null && params instanceof Map) {
            url = appendParams(url, (Map<String, String>) params);
        }
    }

    /**
     * 参数编码后拼在地址后面，如 H5?page=a 加 {userId=1} 得到 H5?page=a&userId=1
     */
    private static String appendParams(String url, Map<String, String> params) {
        // The separator is checked again for each entry, so only the first appended pair gets "?"
        // and only when the url has none yet; "H5" with {a=1, b=x y} gives "H5?a=1&b=x%20y", in
        // HashMap iteration order.
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value drops the whole pair, key included.
            if (entry.getValue() == null) {
                continue;
            }
            sb.append(sb.indexOf("?") < 0 ? "?" : "&");
            sb.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("");
        webView = $(R.id.native_web_view);
        // The web view reaches its hosting activity through this listener.
        webView.setListener(new NativeWebView.NativeWebViewListener() {
            @Override
            public Activity getActivity() {
                return NativeWebActivity.this;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                // mTitleBarView comes from BaseActivity and is set up by the initTitleBar call
                // above.
                mTitleBarView.getTxtTitle().setText(title);
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // webView is only assigned in initViewsAndEvents, which must have run before results
        // arrive; the web view hands the result to the registered callback.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press that comes before the views are initialised.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
