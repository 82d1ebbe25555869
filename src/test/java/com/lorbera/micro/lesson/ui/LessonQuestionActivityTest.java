package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbera.framework.ServerRule;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.DynamicRemarkOnVO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LessonQuestionActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** E4: the chapter's questions show with their review state; "mine" reloads with ifLookMe=1; a row opens its detail. */
    @Test
    public void questionsListFilterAndOpen() {
        rule.reply("/teacher/micro/appPageList", "{\"code\":1000,\"info\":\"ok\",\"result\":{\"total\":2,\"datas\":["
                + "{\"id\":\"q1\",\"studentName\":\"小明\",\"text\":\"怎么通分？\",\"answerPeopleNumber\":\"3\",\"if_close\":\"0\",\"if_remarkOn\":\"0\"},"
                + "{\"id\":\"q2\",\"studentName\":\"小红\",\"text\":\"约分\",\"answerPeopleNumber\":\"1\",\"if_close\":\"1\",\"if_remarkOn\":\"1\"}]}}");
        Activity activity = Robolectric.buildActivity(LessonQuestionActivity.class,
                new Intent().putExtra("microId", "m1").putExtra("chapterId", "c1")).setup().get();
        final RecyclerView rv = activity.findViewById(R.id.ry_question);
        rule.await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("0", rule.server.last("/teacher/micro/appPageList").params.get("ifLookMe"));
        assertEquals("c1", rule.server.last("/teacher/micro/appPageList").params.get("chapterId"));
        assertEquals("3人回答", text(rv, 0, R.id.tv_question_num));
        assertEquals("去点评", text(rv, 0, R.id.tv_teacher_status));
        assertEquals("讨论已关闭", text(rv, 1, R.id.tv_status));
        assertEquals("教师已点评", text(rv, 1, R.id.tv_teacher_status));

        Views.row(rv, 1).performClick();
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("q2", detail.getStringExtra("dynamicId"));

        rule.server.clearRequests();
        ((android.widget.CheckBox) activity.findViewById(R.id.cb_my_answer)).setChecked(true);
        assertEquals("1", rule.awaitRequest("/teacher/micro/appPageList").params.get("ifLookMe"));
    }

    /** A review with ranked students asks for the reward and marks the row reviewed. */
    @Test
    public void reviewResultAsksRewardAndMarksRow() {
        rule.reply("/teacher/micro/appPageList", "{\"code\":1000,\"info\":\"ok\",\"result\":{\"total\":1,\"datas\":["
                + "{\"id\":\"q1\",\"answerPeopleNumber\":\"3\",\"if_close\":\"0\",\"if_remarkOn\":\"0\"}]}}");
        rule.reply("/micro/teacherPoint/actionReward", "{\"code\":1000,\"info\":\"ok\",\"result\":{\"number\":0}}");
        Activity activity = Robolectric.buildActivity(LessonQuestionActivity.class,
                new Intent().putExtra("microId", "m1")).setup().get();
        final RecyclerView rv = activity.findViewById(R.id.ry_question);
        rule.await(() -> rv.getAdapter().getItemCount() == 1);
        Views.row(rv, 0).findViewById(R.id.tv_teacher_status).performClick();
        ShadowActivity.IntentForResult review = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4, review.intent.getIntExtra("type", 0));
        assertEquals("q1", review.intent.getStringExtra("dynamicId"));

        DynamicRemarkOnVO vo = new Gson().fromJson("{\"rankStudent\":[{\"studentId\":\"s1\",\"rank\":1}]}", DynamicRemarkOnVO.class);
        Shadows.shadowOf(activity).receiveResult(review.intent, Activity.RESULT_OK, new Intent().putExtra("data", vo));
        assertEquals("ranking", rule.awaitRequest("/micro/teacherPoint/actionReward").params.get("action"));
        assertEquals("教师已点评", text(rv, 0, R.id.tv_teacher_status));
    }

    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) Views.row(rv, position).findViewById(id)).getText().toString();
    }
}
