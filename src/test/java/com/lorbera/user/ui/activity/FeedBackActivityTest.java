/*
 * Checks that FeedBackActivity refuses an empty report with a toast and sends no request, then
 * posts the content, contact phone and user id, and closes with a success toast once the server
 * answers.
 */
package com.lorbera.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.stub.server.StubServer;
import com.lorbera.user.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void sendsTheReportWithTheUserIdAndCloses() {
        TestData.login();
        FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FeedBackActivity.class).putExtra("title", "举报中心")).setup().get();
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // last gives null here because the path was never requested, which shows that the
        // empty-content check stops before any network call.
        assertNull(rule.server.last("/teacher/feedBack/appAddFeedBack"));
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.et_content)).setText("有人发广告");
        ((EditText) page.findViewById(R.id.et_contact)).setText("13900000000");
        rule.reply("/teacher/feedBack/appAddFeedBack", TestData.ok("null"));
        page.findViewById(R.id.btn_submit).performClick();
        // The form fields map to the server names userId, fundBackDesc and userPhone; renaming
        // either side breaks these checks.
        StubServer.Req req = rule.awaitRequest("/teacher/feedBack/appAddFeedBack");
        assertEquals("u1", req.params.get("userId"));
        assertEquals("有人发广告", req.params.get("fundBackDesc"));
        assertEquals("13900000000", req.params.get("userPhone"));
        // Finishing waits on the reply, so the toast check has to come after this wait.
        rule.await(page::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
