/*
 * Robolectric tests for the two notice-publishing screens: a teacher posts to chosen classes, and
 * a director posts to whole grades. Each test queues stubbed server replies through ServerRule,
 * builds the activity, and waits for its list to fill from those replies. It then fills the form
 * and taps the title-bar right button. Finally it reads the parameters of the request the stub
 * server received and checks which save endpoint was hit.
 */
package com.lorbera.user.ui.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.stub.server.StubServer;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserRole;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticePublishTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private static final String SAVE = "/teacher/message/teacherSaveSystemMessage";
    private static final String LEADER_SAVE = "/teacher/message/leaderSaveSystemMessage";

    /**
     * Builds a role from a JSON object that holds only roleId; the id is spliced into the JSON
     * unescaped, so it must not contain a quote.
     */
    private static void role(String roleId) {
        UserPreferences.setCurrentUserRole(new Gson().fromJson("{\"roleId\":\"" + roleId + "\"}", UserRole.class));
    }

    /**
     * Sets title and content together, so each submit attempt below sees both fields exactly as
     * given here.
     */
    private static void text(NoticePublishActivity a, String title, String content) {
        ((EditText) a.findViewById(R.id.et_msg_title)).setText(title);
        ((EditText) a.findViewById(R.id.et_msg_content)).setText(content);
    }

    @Test
    public void teacherPublishesToCheckedClassesAfterTheTitleCheck() {
        // The role is stored before the activity is built, so the screen starts out in the teacher
        // flow under test.
        role("3");
        rule.reply("/teacher/user/listUserClazz", TestData.ok("[{\"clazzId\":\"c1\",\"clazzName\":\"一班\"},{\"clazzId\":\"c2\",\"clazzName\":\"二班\"}]"));
        NoticePublishActivity activity = Robolectric.buildActivity(NoticePublishActivity.class).setup().get();
        RecyclerView classes = activity.findViewById(R.id.recyclerview_clazz);
        // Row 1 is clicked later, so both stubbed classes must be listed before any row is
        // touched.
        rule.await(() -> classes.getAdapter().getItemCount() == 2);

        // A title of only spaces is expected to fail the same check as an empty title.
        text(activity, "  ", "明天放假");
        TestData.titleRight(activity).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        text(activity, "通知", "明天放假");
        TestData.titleRight(activity).performClick();
        // With a valid title, the next rule hit is the class selection, so the title check runs
        // before the class check.
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());

        ((CheckBox) TestData.row(classes, 1)).performClick();
        // The reply is queued before the click so that the save request finds it.
        rule.reply(SAVE, TestData.ok("null"));
        TestData.titleRight(activity).performClick();
        StubServer.Req sent = rule.awaitRequest(SAVE);
        assertEquals("通知", sent.params.get("title"));
        assertEquals("c2", sent.params.get("classArray"));
        rule.await(activity::isFinishing);
        // After a successful teacher save, the director endpoint must never have been called.
        assertNull(rule.server.last(LEADER_SAVE));
    }

    @Test
    public void directorSelectsAllGradesOfEveryStage() {
        // Two stages with three grades in all: k1 and k2 under the first stage, and p1 under the
        // second.
        rule.reply("/teacher/directors/listChairmanGrade", TestData.ok("[{\"name\":\"幼儿园\",\"gradeList\":[{\"id\":\"k1\",\"name\":\"小班\"},"
                + "{\"id\":\"k2\",\"name\":\"中班\"}]},{\"name\":\"小学\",\"gradeList\":[{\"id\":\"p1\",\"name\":\"一年级\"}]}]"));
        NoticePublishActivityDirectors activity = Robolectric.buildActivity(NoticePublishActivityDirectors.class).setup().get();
        RecyclerView stages = activity.findViewById(R.id.recyclerview);
        // The adapter can still be null until the reply is applied, so it is checked before its
        // count.
        rule.await(() -> stages.getAdapter() != null && stages.getAdapter().getItemCount() == 2);
        ((EditText) activity.findViewById(R.id.et_msg_content)).setText("家长会通知");
        ((CheckBox) activity.findViewById(R.id.cb_select_all)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.cb_msg_parent)).setChecked(true);
        rule.reply(LEADER_SAVE, TestData.ok("null"));
        TestData.titleRight(activity).performClick();
        StubServer.Req sent = rule.awaitRequest(LEADER_SAVE);
        // Select-all joins the grades of every stage in list order, giving k1,k2 from the first
        // stage followed by p1.
        assertEquals("k1,k2,p1", sent.params.get("gradeArray"));
        assertEquals("2", sent.params.get("sides"));
        // No title was typed, and the director save still goes out with an empty title instead of
        // being blocked.
        assertEquals("", sent.params.get("title"));
    }
}
