package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ServerRule;
import com.lorbera.framework.ui.activity.NativeWebActivity;
import com.lorbera.micro.lesson.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StudentPagesTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** F6: the feedback page shows the title it is given and its two rows. */
    @Test
    public void feedbackPage() {
        Activity a = Robolectric.buildActivity(StudentFeedbackActivity.class, new Intent().putExtra("title", "学生反馈")).setup().get();
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertNotNull(findText(a.getWindow().getDecorView(), "学生反馈"));
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** B13: the classes load, a student list follows; picking another class reloads; a student opens the statistics page. */
    @Test
    public void pickClassAndStudentOpensStatistics() {
        rule.reply("/micro/transcribe/listUserClazz", "{\"code\":1000,\"info\":\"ok\",\"result\":["
                + "{\"clazzId\":\"k1\",\"clazzName\":\"一班\"},{\"clazzId\":\"k2\",\"clazzName\":\"二班\"}]}");
        rule.reply("/teacher/user/listStudentInClazz", "{\"code\":1000,\"info\":\"ok\",\"result\":["
                + "{\"studentId\":\"s1\",\"studentName\":\"小明\"},{\"studentId\":\"s2\",\"studentName\":\"小红\"}]}");
        Activity a = Robolectric.buildActivity(LearningAnalysisStudentActivity.class, new Intent().putExtra("jumpUrl", "micro-statistics")).setup().get();
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        rule.await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("k1", rule.server.last("/teacher/user/listStudentInClazz").params.get("clazzId"));
        TextView title = a.findViewById(R.id.tv_title_bar);
        assertEquals("一班", title.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.arrow).getVisibility());

        rule.server.clearRequests();
        title.performClick();
        View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView classes = pop.findViewById(R.id.recyclerView);
        Views.row(classes, 1).performClick();
        assertEquals("k2", rule.awaitRequest("/teacher/user/listStudentInClazz").params.get("clazzId"));
        assertEquals("二班", title.getText().toString());
        rule.await(() -> rv.getAdapter().getItemCount() == 2);

        Views.row(rv, 1).performClick();
        Intent web = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(NativeWebActivity.class.getName(), web.getComponent().getClassName());
        Uri url = Uri.parse(web.getStringExtra("url"));
        assertEquals("micro-statistics", url.getQueryParameter("page"));
        java.util.Map<?, ?> params = (java.util.Map<?, ?>) web.getSerializableExtra("params");
        assertEquals("s2", params.get("studentId"));
        assertEquals("k2", params.get("clazzId"));
        assertEquals("二班", params.get("clazzName"));
    }
}
