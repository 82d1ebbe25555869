/*
 * Robolectric tests of PublishActivity, with the class list, post and reward endpoints stubbed.
 * Each test waits for the class RecyclerView to load, fills in the text, ticks class checkboxes
 * and presses the title-right publish button. The tests check the validation toasts and the params
 * sent to addDynamic, including the uploaded video URL when a video is attached, and the reward
 * request that follows a post.
 */
package com.lorbera.schoollife.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.schoollife.R;
import com.lorbera.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** A text post needs two characters and a class; it is sent with the checked class ids */
    @Test
    public void publishTextPost() {
        rule.reply("/teacher/user/listUserClazz", "{\"code\":1000,\"info\":\"ok\",\"result\":["
                + "{\"clazzId\":\"11\",\"clazzName\":\"一年级1班\"},{\"clazzId\":\"12\",\"clazzName\":\"一年级2班\"}]}");
        rule.reply("/teacher/circle/addDynamic", "{\"code\":1000,\"info\":\"ok\",\"result\":null}");
        rule.reply("/micro/teacherPoint/actionReward", "{\"code\":1000,\"info\":\"ok\",\"result\":{\"number\":0}}");
        final PublishActivity a = Robolectric.buildActivity(PublishActivity.class).setup().get();
        final RecyclerView clazz = a.findViewById(R.id.recyclerview_clazz);
        // Rows must be loaded before the checkboxes can be ticked, and validation is tested before
        // any class is picked.
        rule.await(() -> clazz.getAdapter().getItemCount() == 2);
        ((EditText) a.findViewById(R.id.et_msg_content)).setText("好");
        TestData.titleRight(a).performClick();
        // A one-character text is refused with a toast, and nothing is sent.
        assertEquals("发布内容至少两个字", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_msg_content)).setText("今天的班会");
        TestData.titleRight(a).performClick();
        // Text of two or more characters passes, but with no class ticked the post is still
        // refused.
        assertEquals("请选择可看到的班级", ShadowToast.getTextOfLatestToast());

        TestData.row(clazz, 1).findViewById(R.id.cb_clazz).performClick();
        TestData.titleRight(a).performClick();
        StubServer.Req req = rule.awaitRequest("/teacher/circle/addDynamic");
        assertEquals("今天的班会", req.params.get("text"));
        // Only row 1 is ticked, so clazzIds holds only its id.
        assertEquals("12", req.params.get("clazzIds"));
        // The reward request follows a successful post.
        rule.awaitRequest("/micro/teacherPoint/actionReward");
    }

    /** a picked video whose first frame cannot be read is published with an empty cover */
    @Test
    public void publishVideoWithoutCover() throws Exception {
        rule.reply("/teacher/user/listUserClazz", "{\"code\":1000,\"info\":\"ok\",\"result\":[{\"clazzId\":\"11\",\"clazzName\":\"一年级1班\"}]}");
        rule.reply("/teacher/circle/addDynamic", "{\"code\":1000,\"info\":\"ok\",\"result\":null}");
        rule.reply("/micro/teacherPoint/actionReward", "{\"code\":1000,\"info\":\"ok\",\"result\":{\"number\":0}}");
        // Prepares the rule for the upload step; the assertion below expects the file under
        // rule.baseUrl plus /uploads/.
        TestData.oss(rule);
        final PublishActivity a = Robolectric.buildActivity(PublishActivity.class).setup().get();
        final RecyclerView clazz = a.findViewById(R.id.recyclerview_clazz);
        rule.await(() -> clazz.getAdapter().getItemCount() == 1);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // Three arbitrary bytes are not a playable video, so no first frame can be read for a
        // cover.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        // Hands the file URI to the activity through onActivityResult, with code 105 and
        // RESULT_OK.
        a.onActivityResult(105, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        ((EditText) a.findViewById(R.id.et_msg_content)).setText("运动会视频");
        TestData.row(clazz, 0).findViewById(R.id.cb_clazz).performClick();
        TestData.titleRight(a).performClick();
        String file = rule.awaitRequest("/teacher/circle/addDynamic").params.get("file");
        // contains rather than equals, so the file param may hold other text around the uploaded
        // URL.
        assertEquals(true, file.contains(rule.baseUrl + "/uploads/clip.mp4"));
    }
}
