package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ServerRule;
import com.lorbera.micro.lesson.R;
import com.lorbera.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BossQuestionActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private Activity start(String items) {
        rule.reply("/micro/teacher/questionComment/list", "{\"code\":1000,\"info\":\"ok\",\"result\":[" + items + "]}");
        return Robolectric.buildActivity(BossQuestionActivity.class, new Intent()
                .putExtra("microId", "m1").putExtra("chapterId", "c1").putExtra("teacherId", "t1")).setup().get();
    }

    /** E8: scores are typed per item, the total follows, a score above the maximum is put back, submit sends all. */
    @Test
    public void scoreAndSubmit() {
        rule.reply("/micro/teacher/questionComment/addComment", "{\"code\":1000,\"info\":\"ok\",\"result\":[]}");
        Activity a = start("{\"id\":1,\"sort\":1,\"question\":\"内容准确\",\"score\":10},{\"id\":2,\"sort\":2,\"question\":\"讲解清楚\",\"score\":5}");
        final RecyclerView rv = a.findViewById(R.id.ry_question);
        rule.await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("c1", rule.server.last("/micro/teacher/questionComment/list").params.get("chapterId"));
        assertEquals("1.内容准确(10分)", ((TextView) Views.row(rv, 0).findViewById(R.id.tv_title)).getText().toString());
        ((EditText) Views.row(rv, 0).findViewById(R.id.et_score)).setText("8");
        ((EditText) Views.row(rv, 1).findViewById(R.id.et_score)).setText("4");
        assertEquals("12", ((TextView) a.findViewById(R.id.tv_total_score)).getText().toString());
        ((EditText) Views.row(rv, 1).findViewById(R.id.et_score)).setText("7");
        assertEquals("打分超出范围！", ShadowToast.getTextOfLatestToast());
        assertEquals("4", ((EditText) Views.row(rv, 1).findViewById(R.id.et_score)).getText().toString());

        a.findViewById(R.id.tv_submit).performClick();
        StubServer.Req req = rule.awaitRequest("/micro/teacher/questionComment/addComment");
        assertEquals("[{\"id\":1,\"score\":8},{\"id\":2,\"score\":4}]", req.params.get("json"));
        assertEquals("t1", req.params.get("teacherId"));
        rule.await(a::isFinishing);
    }

    /** Scores already given show read-only and the submit button is hidden. */
    @Test
    public void submittedScoresAreReadOnly() {
        Activity a = start("{\"id\":1,\"sort\":1,\"question\":\"内容准确\",\"score\":10,\"commentScore\":9,\"ifComment\":1}");
        final RecyclerView rv = a.findViewById(R.id.ry_question);
        rule.await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, a.findViewById(R.id.tv_submit).getVisibility());
        assertEquals("9", ((TextView) a.findViewById(R.id.tv_total_score)).getText().toString());
        assertEquals(false, Views.row(rv, 0).findViewById(R.id.et_score).isFocusable());
    }
}
