/*
 * Covers a chapter's question pages: the list with its closed and reviewed states, posting a
 * question with a picture and a voice clip, first and second level replies, the podium review, the
 * detail screen's actions, review editing and invitations. PublishQuestionActivity serves several
 * flows chosen by its type extra (1 question, 2 reply to the question, 3 reply to a reply, 4
 * review), so each test starts it with the extras that flow reads. Picture and voice picks are
 * delivered by calling onActivityResult directly with the request codes the activity handles.
 */
package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.RankStudentVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Chapter questions, posting, the question detail, review edit and invites. */
@RunWith(RobolectricTestRunner.class)
public class LessonQuestionPagesTest extends LessonTestBase {
    /**
     * Path prefix shared by the question endpoints.
     */
    private static final String B = "/teacher/micro/";

    /** Questions show with their review state; "mine" reloads with ifLookMe=1; a row opens its detail. */
    @Test
    public void questionsList() {
        // q1 is open and not yet reviewed; q2 is closed and reviewed.
        reply(B + "appPageList", "{\"total\":2,\"datas\":[{\"id\":\"q1\",\"answerPeopleNumber\":\"3\",\"if_close\":\"0\",\"if_remarkOn\":\"0\"},"
                + "{\"id\":\"q2\",\"answerPeopleNumber\":\"1\",\"if_close\":\"1\",\"if_remarkOn\":\"1\"}]}");
        Activity a = start(LessonQuestionActivity.class, new Intent().putExtra("microId", "m1").putExtra("chapterId", "c1"));
        final RecyclerView rv = a.findViewById(R.id.ry_question);
        rule.await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("c1", sent(B + "appPageList", "chapterId"));
        assertEquals("3人回答", text(row(rv, 0), R.id.tv_question_num));
        // An unreviewed question offers the review action; tapping it below starts the review
        // flow, type 4, for a result.
        assertEquals("去点评", text(row(rv, 0), R.id.tv_teacher_status));
        assertEquals("讨论已关闭", text(row(rv, 1), R.id.tv_status));
        assertEquals("教师已点评", text(row(rv, 1), R.id.tv_teacher_status));
        row(rv, 1).performClick();
        // A row click passes the question id as dynamicId.
        assertEquals("q2", Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("dynamicId"));
        row(rv, 0).findViewById(R.id.tv_teacher_status).performClick();
        assertEquals(4, Shadows.shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra("type", 0));
        rule.server.clearRequests();
        ((CheckBox) a.findViewById(R.id.cb_my_answer)).setChecked(true);
        // Checking the mine box reloads the list with ifLookMe 1.
        assertEquals("1", sent(B + "appPageList", "ifLookMe"));
    }

    /** A question with a picture (uploaded through ApiOther) and a voice clip; empty text is refused first. */
    @Test
    public void postQuestion() throws Exception {
        // The authorization points uploads at the test server under /oss with directory q/.
        reply("/teacher/Other/getAliyunOSSAuthorization", "{\"authorization\":{\"host\":\"" + rule.baseUrl + "/oss\",\"dir\":\"q/\"}}");
        reply("/oss", "{}");
        reply(B + "addDynamic", "{}");
        final PublishQuestionActivity a = start(PublishQuestionActivity.class, new Intent().putExtra("type", 1).putExtra("chapterId", "c1"));
        type(a, R.id.et_msg_title, "通分");
        a.findViewById(R.id.tv_publish).performClick();
        // A title alone is refused because the content field is still empty.
        assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());

        File image = new File(a.getCacheDir(), "pic.png");
        // A real 8 by 8 PNG gives the picture actual bytes to upload.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
        ArrayList<String> photos = new ArrayList<>();
        photos.add(image.getAbsolutePath());
        // Request code 101 returns the picked picture paths under select_result.
        a.onActivityResult(101, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", photos));
        // Waits until the picked path has entered the selection.
        rule.await(() -> a.getSelectedImages().size() == 1);
        // Request code 1003 returns the recorded voice: its URL, its length in seconds and its
        // local path.
        a.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("url", "http://oss/v.amr").putExtra("second", 5).putExtra("filePath", "/v.amr"));
        type(a, R.id.et_msg_content, "怎么找公分母？");
        a.findViewById(R.id.tv_publish).performClick();

        // The uploaded name is taken from the selection as it stands after publishing, not assumed
        // to be pic.png.
        String name = new File(a.getSelectedImages().get(0)).getName();
        // The images value is host, dir and file name joined, and the server stored the file under
        // uploads.
        assertEquals(rule.baseUrl + "/oss/q/" + name, sent(B + "addDynamic", "images"));
        assertTrue(new File(rule.server.dataDir(), "uploads/" + name).isFile());
        assertEquals("http://oss/v.amr", sent(B + "addDynamic", "voice"));
        assertEquals("5", sent(B + "addDynamic", "voiceTime"));
        assertEquals("c1", sent(B + "addDynamic", "chapterId"));
    }

    /** First-level replies go to the question, second-level ones to the reply and person. */
    @Test
    public void replies() {
        reply(B + "addCommentFirst", "{}");
        reply(B + "addCommentSecond", "{}");
        Activity a = start(PublishQuestionActivity.class, new Intent().putExtra("type", 2).putExtra("dynamicId", "q1").putExtra("toName", "小明"));
        // Type 2 puts the addressee's name into the content hint.
        assertEquals("回复小明", ((EditText) a.findViewById(R.id.et_msg_content)).getHint().toString());
        type(a, R.id.et_msg_content, "先找最小公倍数");
        a.findViewById(R.id.tv_publish).performClick();
        assertEquals("q1", sent(B + "addCommentFirst", "dynamicId"));
        // Type 3 replies to comment r1 and sends its author u2 as toId.
        a = start(PublishQuestionActivity.class, new Intent().putExtra("type", 3).putExtra("commentId", "r1").putExtra("toId", "u2"));
        type(a, R.id.et_msg_content, "谢谢");
        a.findViewById(R.id.tv_publish).performClick();
        assertEquals("r1", sent(B + "addCommentSecond", "commentId"));
        assertEquals("u2", sent(B + "addCommentSecond", "toId"));
    }

    /** A review needs the whole podium; with all three places it sends their ids in place order after the confirm. */
    @Test
    public void reviewWithTopThree() {
        // Three students; the second has no name.
        reply(B + "getStudentList", "[{\"studentId\":\"s1\",\"name\":\"甲\"},{\"studentId\":\"s2\"},{\"studentId\":\"s3\",\"name\":\"丙\"}]");
        reply(B + "addRemarkOn", "{}");
        final PublishQuestionActivity a = start(PublishQuestionActivity.class, new Intent().putExtra("type", 4).putExtra("dynamicId", "q1"));
        // The three place buttons in place order; loop step i fills place i with student i.
        int[] buttons = {R.id.btn_jin, R.id.btn_yin, R.id.btn_tong};
        for (int i = 0; i < 3; i++) {
            a.findViewById(buttons[i]).performClick();
            rule.await(() -> a.findViewById(R.id.rl_select_student).getVisibility() == View.VISIBLE);
            // Student i is picked by clicking the view the adapter builds for that position.
            a.studentSelectAdapter.getView(i, null, (ListView) a.findViewById(R.id.lv_student)).performClick();
            a.findViewById(R.id.btn_select_ok).performClick();
            // With only the first place filled, publishing is refused and asks for every place.
            if (i == 0) {
                a.findViewById(R.id.tv_publish).performClick();
                ShadowLooper.idleMainLooper();
                assertEquals("请将积极之星的名次选全再进行保存吧！", ShadowToast.getTextOfLatestToast());
            }
        }
        // The third place shows the third student's name.
        assertEquals("丙", text(a.getWindow().getDecorView(), R.id.tv_tong));
        type(a, R.id.et_msg_content, "讨论积极");
        a.findViewById(R.id.tv_publish).performClick();
        ShadowLooper.idleMainLooper();
        // Saving asks for confirmation, and the request goes out only after the positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The ranked ids go out in place order, joined by commas.
        assertEquals("s1,s2,s3", sent(B + "addRemarkOn", "rank"));
        assertEquals("讨论积极", sent(B + "addRemarkOn", "remark_on"));
    }

    /** The detail shows the question and starts reply, second reply, invite and review edit with their extras. */
    @Test
    public void questionDetail() {
        // The question carries a review with no ranked students and one comment r1 by u2.
        reply(B + "getDynamicMicroInfo", "{\"title\":\"通分\",\"studentName\":\"小明\",\"dynamicRemarkOnVO\":{\"remarkOn\":\"很好\",\"rankStudent\":[]},"
                + "\"commentList\":[{\"id\":\"r1\",\"userId\":\"u2\",\"userName\":\"小红\"}]}");
        Activity a = start(QuestionDetailActivity.class, new Intent().putExtra("dynamicId", "q1"));
        final RecyclerView rv = a.findViewById(R.id.ry_comment);
        rule.await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("q1", sent(B + "getDynamicMicroInfo", "dynamicId"));
        assertEquals("通分", text(a.getWindow().getDecorView(), R.id.tv_title));
        ShadowActivity shadow = Shadows.shadowOf(a);
        a.findViewById(R.id.tv_reply).performClick();
        // A first-level reply addresses the question's author by name.
        assertEquals("小明", shadow.getNextStartedActivity().getStringExtra("toName"));
        // A comment row starts a second-level reply aimed at that comment and its author.
        row(rv, 0).performClick();
        Intent second = shadow.getNextStartedActivity();
        assertEquals("r1", second.getStringExtra("commentId"));
        assertEquals("u2", second.getStringExtra("toId"));
        a.findViewById(R.id.tv_invite).performClick();
        assertEquals(InviteActicty.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_dianping).performClick();
        // Editing the review starts from the current review text.
        assertEquals("很好", shadow.getNextStartedActivity().getStringExtra("remarkOn"));
    }

    /** The review opens filled in; the edited text goes out with the kept https image, voice and ranked ids. */
    @Test
    public void editReview() {
        // The authorization has no dir; the image and voice are already https URLs and go out
        // unchanged.
        reply("/teacher/Other/getAliyunOSSAuthorization", "{\"authorization\":{\"host\":\"" + rule.baseUrl + "/oss\"}}");
        reply(B + "addRemarkOn", "{}");
        ArrayList<RankStudentVO> students = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // Each student carries a rank from 1 to 3, which decides the place it fills.
            students.add(new Gson().fromJson("{\"studentId\":\"s" + i + "\",\"studentName\":\"生" + i + "\",\"rank\":" + i + "}", RankStudentVO.class));
        }
        Activity a = start(EditDianPingActivity.class, new Intent().putExtra("dynamicId", "q1").putExtra("remarkOn", "很好")
                .putExtra("images", "https://oss/a.png").putExtra("voice", "https://oss/v.amr").putExtra("voiceTime", "6").putExtra("students", students));
        assertEquals("很好", text(a.getWindow().getDecorView(), R.id.et_msg_content));
        // Rank 2 fills the second place.
        assertEquals("生2", text(a.getWindow().getDecorView(), R.id.tv_yin));
        type(a, R.id.et_msg_content, "非常好");
        a.findViewById(R.id.tv_publish).performClick();
        assertEquals("非常好", sent(B + "addRemarkOn", "remark_on"));
        assertEquals("https://oss/a.png", sent(B + "addRemarkOn", "images"));
        assertEquals("https://oss/v.amr", sent(B + "addRemarkOn", "voice"));
        assertEquals("s1,s2,s3", sent(B + "addRemarkOn", "rank"));
    }

    /** Inviting sends the person and marks the row; an already invited row sends nothing. */
    @Test
    public void inviteAnswerers() {
        // t1 has not been invited yet; s9 already has.
        reply(B + "getInviteAnswerUser", "[{\"userId\":\"t1\",\"type\":\"1\",\"ifInvite\":\"0\"},{\"userId\":\"s9\",\"type\":\"2\",\"ifInvite\":\"1\"}]");
        reply(B + "inviteAnswer", "{}");
        Activity a = start(InviteActicty.class, new Intent().putExtra("dynamicId", "q1"));
        final RecyclerView rv = a.findViewById(R.id.ry_recyclerview);
        rule.await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("已邀请", text(row(rv, 1), R.id.tv_invite));
        // Tapping the already-invited row first must not send a request.
        row(rv, 1).findViewById(R.id.tv_invite).performClick();
        row(rv, 0).findViewById(R.id.tv_invite).performClick();
        assertEquals("t1", sent(B + "inviteAnswer", "userId"));
        assertEquals("q1", sent(B + "inviteAnswer", "dynamicId"));
        rule.await(() -> "已邀请".equals(text(row(rv, 0), R.id.tv_invite)));
        // Exactly one invite request was made, the one for t1.
        assertEquals(1, rule.server.requests().stream().filter(r -> r.path.endsWith("inviteAnswer")).count());
    }
}
