/*
 * Checks the two legal text screens. Each asks the same template endpoint and loads its own field
 * of the reply into the web view with the server base URL. The agreement page also appends a
 * script whose jumpPrivacyPolicy hook opens the privacy page.
 */
package com.lorbera.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lorbera.framework.ServerRule;
import com.lorbera.user.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** 隐私政策与用户服务协议：从服务器取 HTML 放进网页视图 */
@RunWith(RobolectricTestRunner.class)
public class LegalPagesTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void setUp() {
        // One reply serves both tests, since privacyPolicy and registerAgreement come back
        // together in the same result object.
        rule.reply("/teacher/platformTextTemplate/getAppTextTemplate", "{\"code\":1000,\"info\":\"成功\",\"result\":"
                + "{\"privacyPolicy\":\"<p>隐私政策正文</p>\",\"registerAgreement\":\"<p>用户协议正文</p>\"}}");
    }

    /**
     * Waits until the web view has been handed data, because the text arrives asynchronously, and
     * returns that last load call with its data and base URL.
     */
    private ShadowWebView.LoadDataWithBaseURL loaded(Activity activity) {
        final ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.wv_webview));
        rule.await(() -> web.getLastLoadDataWithBaseURL() != null);
        return web.getLastLoadDataWithBaseURL();
    }

    @Test
    public void privacyPolicyShowsServerHtml() {
        Activity activity = Robolectric.buildActivity(PrivatePolicyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivatePolicyActivity.class)).setup().get();
        ShadowWebView.LoadDataWithBaseURL page = loaded(activity);
        assertEquals("<p>隐私政策正文</p>", page.data);
        assertEquals(rule.baseUrl, page.baseUrl);
    }

    @Test
    public void agreementShowsServerHtmlAndItsLinkOpensPrivacyPolicy() {
        RegistProtocolActivity activity = Robolectric.buildActivity(RegistProtocolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegistProtocolActivity.class)).setup().get();
        ShadowWebView.LoadDataWithBaseURL page = loaded(activity);
        // The agreement HTML comes first and a script defining jumpPrivacyPolicy follows it, so
        // only the prefix is compared.
        assertTrue(page.data.startsWith("<p>用户协议正文</p><script>function jumpPrivacyPolicy()"));

        // Called directly, the way the page script would call it; it must start
        // PrivatePolicyActivity.
        activity.jumpPrivacyPolicy("");
        assertEquals(PrivatePolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
