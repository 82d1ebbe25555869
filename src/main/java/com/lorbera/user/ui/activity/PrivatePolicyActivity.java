/*
 * Shows the privacy policy text, fetched from the server as HTML, in a WebView. A loading dialog
 * stays up while the request runs, and on failure the server's message is shown in a dialog.
 */
package com.lorbera.user.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiTextTemplate;
import com.lorbera.user.model.AppTextTemplateModel;

public class PrivatePolicyActivity extends BaseActivity {
    private WebView wv_webview;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_private_policy;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("隐私政策", true);
        wv_webview = $(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        // Pinch zoom stays available, while the next line hides the on-screen zoom buttons.
        wv_webview.getSettings().setBuiltInZoomControls(true);
        wv_webview.getSettings().setDisplayZoomControls(false);
        wv_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        loadData();
    }

    private void loadData() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseMoldel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel appTextTemplateModel) {
                mDialog.closeDialog();
                String data = appTextTemplateModel.getPrivacyPolicy();
                // Relative links in the policy HTML resolve against the library listener's host
                // address, or against BaseRequestConst.HOST_SERVER when no listener is registered.
                wv_webview.loadDataWithBaseURL(FrameworkLibManager.getLibListener() == null ? BaseRequestConst.HOST_SERVER : FrameworkLibManager.getLibListener().getHostServerAddr(), data, "text/html", "UTF-8", null);

            }

            @Override
            public void onFailure(int errCode, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }
        });
    }
}
