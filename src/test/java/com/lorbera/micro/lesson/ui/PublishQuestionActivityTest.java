package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lorbera.framework.ServerRule;
import com.lorbera.micro.lesson.R;
import com.lorbera.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PublishQuestionActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private static final String OK = "{\"code\":1000,\"info\":\"ok\",\"result\":{}}";

    private PublishQuestionActivity start(Intent intent) {
        return Robolectric.buildActivity(PublishQuestionActivity.class, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** E5: a question with a picture and a voice clip uploads the picture through ApiOther and posts both. */
    @Test
    public void questionWithImageAndVoice() throws Exception {
        rule.reply("/teacher/Other/getAliyunOSSAuthorization", "{\"code\":1000,\"info\":\"ok\",\"result\":{\"authorization\":"
                + "{\"host\":\"" + rule.baseUrl + "/oss\",\"dir\":\"q/\",\"policy\":\"p\",\"signature\":\"s\",\"accessid\":\"a\"}}}");
        rule.reply("/oss", "{\"code\":1000}");
        rule.reply("/teacher/micro/addDynamic", OK);
        final PublishQuestionActivity a = start(new Intent().putExtra("type", 1).putExtra("microId", "m1").putExtra("chapterId", "c1"));
        File image = new File(a.getCacheDir(), "pic.png");
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
        ArrayList<String> photos = new ArrayList<>();
        photos.add(image.getAbsolutePath());
        a.onActivityResult(PublishQuestionActivity.REQUEST_CODE_PHOTO_XIANGCE, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", photos));
        rule.await(() -> a.getSelectedImages().size() == 1);
        a.onActivityResult(PublishQuestionActivity.REQUEST_CODE_RECORD_AUDIO, Activity.RESULT_OK,
                new Intent().putExtra("url", "http://oss/v.amr").putExtra("second", 5).putExtra("filePath", "/sdcard/v.amr"));
        type(a, R.id.et_msg_title, "通分");
        type(a, R.id.et_msg_content, "怎么找公分母？");
        a.findViewById(R.id.tv_publish).performClick();

        StubServer.Req req = rule.awaitRequest("/teacher/micro/addDynamic");
        String name = a.getSelectedImages().get(0).substring(a.getSelectedImages().get(0).lastIndexOf('/') + 1);
        assertEquals(rule.baseUrl + "/oss/q/" + name, req.params.get("images"));
        assertTrue(new File(rule.server.dataDir(), "uploads/" + name).isFile());
        assertEquals("通分", req.params.get("title"));
        assertEquals("http://oss/v.amr", req.params.get("voice"));
        assertEquals("5", req.params.get("voiceTime"));
        assertEquals("c1", req.params.get("chapterId"));
        rule.await(a::isFinishing);
    }

    /** Empty text is refused before anything is sent: a question needs content, a reply needs content. */
    @Test
    public void emptyContentIsRefused() {
        PublishQuestionActivity a = start(new Intent().putExtra("type", 1));
        type(a, R.id.et_msg_title, "标题");
        a.findViewById(R.id.tv_publish).performClick();
        assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
        a = start(new Intent().putExtra("type", 2).putExtra("dynamicId", "q1"));
        a.findViewById(R.id.tv_publish).performClick();
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertTrue(rule.server.requests().isEmpty());
    }

    /** E5: a first-level reply goes to the question, a second-level one to the chosen reply and person. */
    @Test
    public void firstAndSecondReply() {
        rule.reply("/teacher/micro/addCommentFirst", OK);
        rule.reply("/teacher/micro/addCommentSecond", OK);
        PublishQuestionActivity a = start(new Intent().putExtra("type", 2).putExtra("dynamicId", "q1").putExtra("toName", "小明"));
        assertEquals("回复小明", ((EditText) a.findViewById(R.id.et_msg_content)).getHint().toString());
        type(a, R.id.et_msg_content, "先找最小公倍数");
        a.findViewById(R.id.tv_publish).performClick();
        assertEquals("q1", rule.awaitRequest("/teacher/micro/addCommentFirst").params.get("dynamicId"));
        rule.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());

        a = start(new Intent().putExtra("type", 3).putExtra("commentId", "r1").putExtra("toId", "u2"));
        type(a, R.id.et_msg_content, "谢谢");
        a.findViewById(R.id.tv_publish).performClick();
        StubServer.Req req = rule.awaitRequest("/teacher/micro/addCommentSecond");
        assertEquals("r1", req.params.get("commentId"));
        assertEquals("u2", req.params.get("toId"));
        assertEquals("谢谢", req.params.get("text"));
    }

    /** E5: a review with the top three students sends their ids in place order after the confirm. */
    @Test
    public void reviewWithTopThree() {
        rule.reply("/teacher/micro/getStudentList", "{\"code\":1000,\"info\":\"ok\",\"result\":["
                + "{\"studentId\":\"s1\",\"name\":\"甲\"},{\"studentId\":\"s2\",\"name\":\"乙\"},{\"studentId\":\"s3\",\"name\":\"丙\"}]}");
        rule.reply("/teacher/micro/addRemarkOn", OK);
        final PublishQuestionActivity a = start(new Intent().putExtra("type", 4).putExtra("dynamicId", "q1"));
        ListView lv = a.findViewById(R.id.lv_student);
        int[] buttons = {R.id.btn_jin, R.id.btn_yin, R.id.btn_tong};
        for (int i = 0; i < 3; i++) {
            a.findViewById(buttons[i]).performClick();
            rule.await(() -> a.findViewById(R.id.rl_select_student).getVisibility() == android.view.View.VISIBLE);
            a.studentSelectAdapter.getView(i, null, lv).performClick();
            a.findViewById(R.id.btn_select_ok).performClick();
        }
        assertEquals("重置", ((Button) a.findViewById(R.id.btn_tong)).getText().toString());
        assertEquals("丙", ((android.widget.TextView) a.findViewById(R.id.tv_tong)).getText().toString());
        type(a, R.id.et_msg_content, "讨论积极");
        a.findViewById(R.id.tv_publish).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        StubServer.Req req = rule.awaitRequest("/teacher/micro/addRemarkOn");
        assertEquals("s1,s2,s3", req.params.get("rank"));
        assertEquals("讨论积极", req.params.get("remark_on"));
    }

    /** A review with only part of the podium is refused; a review with nothing at all is refused too. */
    @Test
    public void reviewNeedsWholePodiumOrSomeContent() {
        rule.reply("/teacher/micro/getStudentList", "{\"code\":1000,\"info\":\"ok\",\"result\":["
                + "{\"studentId\":\"s1\",\"name\":\"甲\"},{\"studentId\":\"s2\",\"name\":\"乙\"},{\"studentId\":\"s3\",\"name\":\"丙\"}]}");
        final PublishQuestionActivity a = start(new Intent().putExtra("type", 4).putExtra("dynamicId", "q1"));
        a.findViewById(R.id.tv_publish).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("需要至少输入或选择一项内容", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_jin).performClick();
        rule.await(() -> a.findViewById(R.id.rl_select_student).getVisibility() == android.view.View.VISIBLE);
        a.studentSelectAdapter.getView(0, null, (ListView) a.findViewById(R.id.lv_student)).performClick();
        a.findViewById(R.id.btn_select_ok).performClick();
        a.findViewById(R.id.tv_publish).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请将积极之星的名次选全再进行保存吧！", ShadowToast.getTextOfLatestToast());
        assertNull(rule.server.last("/teacher/micro/addRemarkOn"));
    }
}
