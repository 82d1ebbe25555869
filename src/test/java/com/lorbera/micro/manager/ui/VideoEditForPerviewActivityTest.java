/*
 * Robolectric tests of VideoEditForPerviewActivity, which edits a lesson's trial videos.
 * openWithOneSavedVideo starts the screen through actionStart from a plain activity and waits
 * until one saved 75-second video is listed. A local video arrives by the 1114 result and must be
 * named, then uploaded after an OSS authorization request. A cloud video arrives by the 103
 * result. Submit posts the whole list as JSON. The ServerRule fixes every reply and records every
 * request.
 */
package com.lorbera.micro.manager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.manager.model.RecordVideoModel;
import com.lorbera.user.UserPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Trial videos of a lesson, started as DevActivity starts the screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditForPerviewActivityTest {
    /**
     * Prefix shared by every teacher endpoint these tests stub.
     */
    private static final String M = "/micro/teacher/";
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Reads a TextView's text under parent; a view of another type would throw ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the screen as DevActivity does, for a lesson with one saved trial video. */
    private VideoEditForPerviewActivity openWithOneSavedVideo() {
        UserPreferences.setTimeAuthMicro("");
        // ifOnline 1 here is what submit sends back later; videoTime 75 shows as 1分钟15秒.
        rule.reply(M + "getMicrolecturePreviewContent", "{\"code\":1000,\"result\":{\"id\":\"p1\",\"ifOnline\":1,"
                + "\"microlectureContentPreviewChildList\":[{\"id\":\"v1\",\"name\":\"旧视频\",\"videoUrl\":\"old.mp4\",\"videoTime\":75}]}}");
        Activity dev = Robolectric.buildActivity(Activity.class).setup().get();
        // Lesson id 641 and request code 101; the screen is then built from the intent actionStart
        // started, not from a hand-made one.
        VideoEditForPerviewActivity.actionStart(dev, "641", null, null, null, 0, 101);
        VideoEditForPerviewActivity a = Robolectric.buildActivity(VideoEditForPerviewActivity.class,
                Shadows.shadowOf(dev).getNextStartedActivity()).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvVideos);
        // The content request is asynchronous, so the test waits for the saved row.
        rule.await(() -> rv.getAdapter().getItemCount() == 1);
        return a;
    }

    /** The saved video is deleted (then submit asks for one); a local video is named and uploaded, a cloud one added; all are submitted. */
    @Test
    public void trialVideos() throws Exception {
        // The authorization points the upload host at the test server's /oss path, which answers
        // with an empty object.
        rule.reply(M + "getAliyunOSSAuthorizationMicro", "{\"code\":1000,\"result\":{\"authorization\":{\"host\":\"" + rule.baseUrl + "/oss\"}}}");
        rule.reply("/oss", "{}");
        rule.reply(M + "addPreviewContentNew", "{\"code\":1000,\"result\":null}");
        final VideoEditForPerviewActivity a = openWithOneSavedVideo();
        final RecyclerView rv = a.findViewById(R.id.rvVideos);
        assertEquals("641", rule.server.last(M + "getMicrolecturePreviewContent").params.get("id"));
        assertEquals("1分钟15秒", text(TestData.row(rv, 0), R.id.tvVideoTime));
        assertEquals(View.GONE, a.findViewById(R.id.tvSubmitTemp).getVisibility());

        // ivRight opens a popup whose delete option asks for confirmation before the row goes.
        TestData.row(rv, 0).findViewById(R.id.ivRight).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_video_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the deletion settle on the main looper before submit reads the list.
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());

        File video = new File(a.getCacheDir(), "lesson.mp4");
        // A 2048-byte file of zeros is enough to stand as a local video.
        Files.write(video.toPath(), new byte[2048]);
        // A file Uri under 1114 opens the naming panel with the file's own name.
        a.onActivityResult(1114, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals("lesson.mp4", text(a.getWindow().getDecorView(), R.id.tvEditVideoOldName));
        ((TextView) a.findViewById(R.id.etEditVideoNewName)).setText("导入");
        a.findViewById(R.id.btnEditNameOk).performClick();
        rule.await(() -> "视频已上传".equals(text(TestData.row(rv, 0), R.id.tvVideoStatus)));
        assertEquals("导入", text(TestData.row(rv, 0), R.id.tvVideoName));

        // The cloud video also passes through the naming panel, confirmed here with its name
        // unchanged.
        a.onActivityResult(103, Activity.RESULT_OK, new Intent().putExtra("data",
                new Gson().fromJson("{\"name\":\"课堂实录\",\"fileUrl\":\"http://oss/c.mp4\",\"duration\":30}", RecordVideoModel.class)));
        a.findViewById(R.id.btnEditNameOk).performClick();
        a.findViewById(R.id.tvSubmit).performClick();
        // org.json escapes slashes, which would break the literal URL in the pattern.
        String sent = rule.awaitRequest(M + "addPreviewContentNew").params.get("videoList").replace("\\/", "/");
        // The uploaded video's url is only digits then .mp4 and its time is 0; the cloud video
        // keeps its URL and duration 30, and both ids are empty.
        assertTrue(sent, sent.matches("\\[\\{\"id\":\"\",\"name\":\"导入\",\"video_url\":\"\\d+\\.mp4\",\"video_time\":0,\"videoImage\":\"\"},"
                + "\\{\"id\":\"\",\"name\":\"课堂实录\",\"video_url\":\"http://oss/c.mp4\",\"video_time\":30,\"videoImage\":\"\"}]"));
        assertEquals("1", rule.server.last(M + "addPreviewContentNew").params.get("ifOnline"));
        // A success dialog follows submit; confirming it leaves RESULT_OK for the caller.
        rule.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
    }

    /** A local video named without an extension is offered for naming; when no upload authorization comes, its row goes again. */
    @Test
    public void videoWithoutExtensionAndNoAuthorization() throws Exception {
        final VideoEditForPerviewActivity a = openWithOneSavedVideo();
        final RecyclerView rv = a.findViewById(R.id.rvVideos);

        // The file name has no extension, which must still reach the naming panel as it is.
        File video = new File(a.getCacheDir(), "lesson");
        Files.write(video.toPath(), new byte[2048]);
        a.onActivityResult(1114, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals("lesson", text(a.getWindow().getDecorView(), R.id.tvEditVideoOldName));
        a.findViewById(R.id.btnEditNameOk).performClick();
        // The row is added at once, before any upload; no reply is registered for the
        // authorization endpoint in this test, and the row is then removed.
        assertEquals(2, rv.getAdapter().getItemCount());
        rule.awaitRequest(M + "getAliyunOSSAuthorizationMicro");
        rule.await(() -> rv.getAdapter().getItemCount() == 1);
    }
}
