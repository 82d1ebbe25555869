package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ServerRule;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.RankStudentVO;
import com.lorbera.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The question detail screen and the invite and review-edit screens it starts. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailPagesTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private static final String DETAIL = "{\"code\":1000,\"info\":\"ok\",\"result\":{\"id\":\"q1\",\"title\":\"通分\",\"text\":\"怎么通分\","
            + "\"studentName\":\"小明\",\"dynamicRemarkOnVO\":{\"remarkOn\":\"很好\",\"images\":\"https://oss/a.png\",\"voice\":\"https://oss/v.amr\",\"voiceTime\":\"6\","
            + "\"rankStudent\":[{\"studentId\":\"s1\",\"studentName\":\"甲\",\"rank\":1},{\"studentId\":\"s2\",\"studentName\":\"乙\",\"rank\":2},{\"studentId\":\"s3\",\"studentName\":\"丙\",\"rank\":3}]},"
            + "\"commentList\":[{\"id\":\"r1\",\"userId\":\"u2\",\"userName\":\"小红\",\"text\":\"先找公分母\"}]}}";

    /** The detail shows the question and replies and starts reply, second reply, invite and review edit with their extras. */
    @Test
    public void detailStartsItsPages() {
        rule.reply("/teacher/micro/getDynamicMicroInfo", DETAIL);
        Activity a = Robolectric.buildActivity(QuestionDetailActivity.class, new Intent().putExtra("dynamicId", "q1")).setup().get();
        final RecyclerView rv = a.findViewById(R.id.ry_comment);
        rule.await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("q1", rule.server.last("/teacher/micro/getDynamicMicroInfo").params.get("dynamicId"));
        assertEquals("通分", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("修改点评", ((TextView) a.findViewById(R.id.tv_dianping)).getText().toString());
        ShadowActivity shadow = Shadows.shadowOf(a);

        a.findViewById(R.id.tv_reply).performClick();
        Intent reply = shadow.getNextStartedActivity();
        assertEquals(2, reply.getIntExtra("type", 0));
        assertEquals("小明", reply.getStringExtra("toName"));
        Views.row(rv, 0).performClick();
        Intent second = shadow.getNextStartedActivity();
        assertEquals(3, second.getIntExtra("type", 0));
        assertEquals("r1", second.getStringExtra("commentId"));
        assertEquals("u2", second.getStringExtra("toId"));
        a.findViewById(R.id.tv_invite).performClick();
        assertEquals("q1", shadow.getNextStartedActivity().getStringExtra("dynamicId"));
        a.findViewById(R.id.tv_dianping).performClick();
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(EditDianPingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("很好", edit.getStringExtra("remarkOn"));
        assertEquals(3, ((List<?>) edit.getSerializableExtra("students")).size());
    }

    /** E6: the review opens filled in; the edited text goes out with the kept https image, voice and ranked ids. */
    @Test
    public void editReview() {
        rule.reply("/teacher/Other/getAliyunOSSAuthorization", "{\"code\":1000,\"info\":\"ok\",\"result\":{\"authorization\":{\"host\":\"" + rule.baseUrl + "/oss\"}}}");
        rule.reply("/teacher/micro/addRemarkOn", "{\"code\":1000,\"info\":\"ok\",\"result\":{}}");
        Activity a = Robolectric.buildActivity(EditDianPingActivity.class, editIntent()).setup().get();
        assertEquals("很好", ((EditText) a.findViewById(R.id.et_msg_content)).getText().toString());
        assertEquals("乙", ((TextView) a.findViewById(R.id.tv_yin)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.btn_jin).getVisibility());
        ((EditText) a.findViewById(R.id.et_msg_content)).setText("非常好");
        a.findViewById(R.id.tv_publish).performClick();
        StubServer.Req req = rule.awaitRequest("/teacher/micro/addRemarkOn");
        assertEquals("非常好", req.params.get("remark_on"));
        assertEquals("https://oss/a.png", req.params.get("images"));
        assertEquals("https://oss/v.amr", req.params.get("voice"));
        assertEquals("s1,s2,s3", req.params.get("rank"));
    }

    /** An emptied review is refused. */
    @Test
    public void emptyReviewRefused() {
        Activity a = Robolectric.buildActivity(EditDianPingActivity.class, editIntent()).setup().get();
        ((EditText) a.findViewById(R.id.et_msg_content)).setText("  ");
        a.findViewById(R.id.tv_publish).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(rule.server.last("/teacher/micro/addRemarkOn"));
    }

    private static Intent editIntent() {
        ArrayList<RankStudentVO> students = new ArrayList<>();
        for (String s : new String[]{"s1:甲:1", "s2:乙:2", "s3:丙:3"}) {
            String[] p = s.split(":");
            students.add(new com.google.gson.Gson().fromJson("{\"studentId\":\"" + p[0] + "\",\"studentName\":\"" + p[1] + "\",\"rank\":" + p[2] + "}", RankStudentVO.class));
        }
        return new Intent().putExtra("dynamicId", "q1").putExtra("remarkOn", "很好").putExtra("images", "https://oss/a.png")
                .putExtra("voice", "https://oss/v.amr").putExtra("voiceTime", "6").putExtra("students", students);
    }

    /** E7: the invite list marks invited people; inviting sends the person and marks the row; an invited row sends nothing. */
    @Test
    public void inviteAnswerers() {
        rule.reply("/teacher/micro/getInviteAnswerUser", "{\"code\":1000,\"info\":\"ok\",\"result\":["
                + "{\"userId\":\"t1\",\"type\":\"1\",\"name\":\"王老师\",\"ifInvite\":\"0\"},{\"userId\":\"s9\",\"type\":\"2\",\"name\":\"小刚\",\"ifInvite\":\"1\"}]}");
        rule.reply("/teacher/micro/inviteAnswer", "{\"code\":1000,\"info\":\"ok\",\"result\":{}}");
        Activity a = Robolectric.buildActivity(InviteActicty.class, new Intent().putExtra("dynamicId", "q1")).setup().get();
        final RecyclerView rv = a.findViewById(R.id.ry_recyclerview);
        rule.await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("q1", rule.server.last("/teacher/micro/getInviteAnswerUser").params.get("dynamicId"));
        final TextView invite = Views.row(rv, 0).findViewById(R.id.tv_invite);
        assertEquals("邀请", invite.getText().toString());
        assertEquals("已邀请", ((TextView) Views.row(rv, 1).findViewById(R.id.tv_invite)).getText().toString());
        Views.row(rv, 1).findViewById(R.id.tv_invite).performClick();
        invite.performClick();
        StubServer.Req req = rule.awaitRequest("/teacher/micro/inviteAnswer");
        assertEquals("t1", req.params.get("userId"));
        assertEquals("1", req.params.get("type"));
        rule.await(() -> "已邀请".equals(((TextView) Views.row(rv, 0).findViewById(R.id.tv_invite)).getText().toString()));
        assertEquals(1, rule.server.requests().stream().filter(r -> r.path.equals("/teacher/micro/inviteAnswer")).count());
    }
}
