/*
 * A centered dialog that shows caller-supplied HTML in a transparent WebView, with one button that
 * forwards to a callback and one that closes the dialog. Callers chain setContent and
 * setClickListener before showing it, because initView reads the text once when the view is built.
 * The WebView is torn down when the view is destroyed.
 */
package com.lorbera.micro.lesson.ui.fragment;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorbera.framework.ui.BaseDialogFragment;
import com.lorbera.micro.lesson.R;

public class ApplyExcellentCoursePromptDialogFragment extends BaseDialogFragment {

    private WebView webView;
    private String noReachText;

    public ApplyExcellentCoursePromptDialogFragment setClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public interface onClickListener {
        void onclick();
    }

    private onClickListener clickListener;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_fragment_apply_excellent_course_prompt;
    }

    @Override
    protected void initView() {

        webView = (WebView) $(R.id.webView);
        // Color 0 is fully transparent, and with the background alpha also at 0, the dialog's own
        // background shows behind the page.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        $(R.id.description).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; without one the tap does nothing and the dialog stays
                // open.
                if (clickListener != null) {
                    clickListener.onclick();
                }
            }
        });
        $(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initWebView();

    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBlockNetworkImage(false);
        // 不允许 file 协议页面中的 JavaScript 访问其他 file 协议的内容
        settings.setAllowFileAccessFromFileURLs(false);
        // 不允许 file 协议页面中的 JavaScript 访问任意来源的内容
        settings.setAllowUniversalAccessFromFileURLs(false);
        // The markup is loaded as UTF-8 text/html with no base URL, so relative links have nothing
        // to resolve against.
        webView.loadDataWithBaseURL(null, getHtmlData(noReachText), "text/html", "utf-8", null);
    }

    private String getHtmlData(String bodyHTML) {
        // The viewport meta tag fits the page to the device width and turns off zoom. The style
        // shrinks images to the page width while keeping their aspect ratio.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto!important;}</style></head><body>";
        return head + bodyHTML + "</body></html>";
    }

    public ApplyExcellentCoursePromptDialogFragment setContent(String noReachText) {
        this.noReachText = noReachText;
        return this;
    }

    @Override
    protected int setGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears history and cache, where true also removes disk files, then destroys the view and
        // drops the reference so it can be released.
        webView.clearHistory();
        webView.clearCache(true);
        webView.destroy();
        webView = null;
    }
}
