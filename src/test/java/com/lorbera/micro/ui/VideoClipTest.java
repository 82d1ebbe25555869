/*
 * Robolectric tests of the video clip screen run against a stubbed server from ServerRule. start()
 * stubs a 95 s duration and the URL lookup, opens the activity with the file extras, and waits for
 * the remaining-time label. Two tests lay the window out at a fixed size so that a scroll offset
 * maps to timeline seconds, then cut, delete and finish, and check the requests sent and the
 * intent started next. The third test calls the status poll directly and walks its waiting,
 * failure and leave branches with a controlled main-looper clock.
 */
package com.lorbera.micro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.framework.ServerRule;
import com.lorbera.framework.ui.widgets.sweetAlert.SweetAlertDialog;
import com.lorbera.micro.record.R;
import com.lorbera.micro.ui.view.VideoClipHorizontalScrollView;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoClipTest {
    /**
     * The lesson-select class is replaced by plain Activity, so tests check the extras of the next
     * started intent instead of a real lesson screen.
     */
    @Rule
    public ServerRule rule = new ServerRule() {
        @Override
        public Class getLessonSelectActivity() {
            return Activity.class;
        }
    };

    private VideoClipActivity start() {
        // The shadow retriever reports 95000 ms for the same URL that the stubbed lookup below
        // returns, so the screen sees a 95 s video; that is where the 1'35" total comes from.
        ShadowMediaMetadataRetriever.addMetadata("http://v/1.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "95000");
        rule.reply("/micro/teacher/getMicroUrlByObjectName", "{\"code\":1000,\"result\":{\"videoUrl\":\"http://v/1.mp4\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoClipActivity.class)
                .putExtra("file_id", "m1").putExtra("file_name", "第一课").putExtra("file_url", "rec/1.mp4").putExtra("class_id", "c1");
        VideoClipActivity activity = Robolectric.buildActivity(VideoClipActivity.class, intent).setup().get();
        TextView surplus = activity.findViewById(R.id.surplus_time);
        // The label is filled asynchronously after the URL request, so start() returns only once
        // it has text; without this wait, tests could read an empty label or act before the
        // duration is known.
        rule.await(() -> surplus.getText().length() > 0);
        return activity;
    }

    /**
     * Forces a measure and layout pass at exactly 320 by 470 px, which fixes the width of the
     * timeline strip and so the pixel-to-second mapping that the scroll offsets in the tests rely
     * on.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
    }

    /** Cut at 33 s on the timeline, delete the rest, name it, generate, and add the finished clip to a lesson. */
    @Test
    public void cutDeleteGenerateAndAddToLesson() throws Exception {
        VideoClipActivity activity = start();
        // 95 s is shown as minutes, then a prime, then seconds: 1'35".
        assertEquals("剩余总时长1'35\"", ((TextView) activity.findViewById(R.id.surplus_time)).getText().toString());
        layout(activity);
        // items are 320 / 9 = 35 px for 10 s; the centre line sits 160 px into the strip
        VideoClipHorizontalScrollView strip = activity.findViewById(R.id.sv_controle);
        // 3 * 35 + 11 = 116 px, which is about 116 / 35 * 10 = 33.1 s along the timeline; the cut
        // lands at 33 s, as the first block's label below confirms.
        strip.scrollTo(3 * 35 + 11, 0);
        activity.findViewById(R.id.ll_btn_cut).performClick();
        ViewGroup blocks = activity.findViewById(R.id.rl_controle_content);
        assertEquals(2, blocks.getChildCount());
        assertEquals("33\"", ((TextView) blocks.getChildAt(0).findViewById(R.id.time)).getText().toString());
        // The second block is 95 - 33 = 62 s and reads 1'2", so the seconds are not zero-padded.
        assertEquals("1'2\"", ((TextView) blocks.getChildAt(1).findViewById(R.id.time)).getText().toString());

        // Selects the tail block so that delete removes the 33 to 95 s part, leaving one 33 s
        // block.
        blocks.getChildAt(1).performClick();
        activity.findViewById(R.id.ll_btn_del).performClick();
        assertEquals("剩余总时长33\"", ((TextView) activity.findViewById(R.id.surplus_time)).getText().toString());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.rl_controle_content)).getChildCount());

        // All three replies are stubbed before finish is pressed, so the OSS URL lookup, the clip
        // submission and the status poll find an answer as soon as they are sent.
        rule.reply("/micro/teacher/getMicroUrlByOss", "{\"code\":1000,\"result\":{\"videoUrl\":\"http://oss/1.mp4\"}}");
        rule.reply("/micro/videoClip/videoClip", "{\"code\":1000,\"result\":null}");
        rule.reply("/micro/videoClip/checkeVideoClipStatue", "{\"code\":1000,\"result\":{\"status\":2,\"name\":\"片段\",\"fileUrl\":\"clip/9.mp4\",\"duration\":33}}");
        activity.findViewById(R.id.tv_finish).performClick();
        // Because a segment was deleted, finish asks for a file name first instead of going
        // straight to the lesson picker.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_set_file_name).getVisibility());
        ((TextView) activity.findViewById(R.id.et_file_name)).setText("片段");
        activity.findViewById(R.id.btn_file_ok).performClick();
        java.util.Map<String, String> clip = rule.awaitRequest("/micro/videoClip/videoClip").params;
        assertEquals("m1", clip.get("recordedMaterialId"));
        assertEquals("c1", clip.get("clazzId"));
        assertEquals("http://oss/1.mp4", clip.get("videoUrl"));
        // timeList holds one JSON object per kept span, as HH:mm:ss start and end times; after
        // deleting 33 to 95 s, only 0 to 33 s is left.
        JSONArray times = new JSONArray(clip.get("timeList"));
        assertEquals(1, times.length());
        assertEquals("00:00:00", times.getJSONObject(0).getString("startTime"));
        assertEquals("00:00:33", times.getJSONObject(0).getString("endTime"));
        // The status poll has to carry the same key that was sent with the clip request.
        assertEquals(clip.get("key"), rule.awaitRequest("/micro/videoClip/checkeVideoClipStatue").params.get("key"));

        // With status 2 in the poll reply, the activity finishes and starts the next screen with
        // the clip's fileUrl and its 33 s duration.
        rule.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("clip/9.mp4", next.getStringExtra("file_url"));
        assertEquals(33L, next.getLongExtra("file_time", 0));
    }

    /** Split without deleting is not a cut: the source itself goes to the lesson picker. */
    @Test
    public void splitWithoutDeleteAddsTheSourceDirectly() {
        VideoClipActivity activity = start();
        layout(activity);
        ((VideoClipHorizontalScrollView) activity.findViewById(R.id.sv_controle)).scrollTo(3 * 35 + 11, 0);
        activity.findViewById(R.id.ll_btn_cut).performClick();
        // With no deleted segment, finish shows a SweetAlertDialog; confirming it sends the
        // untouched source, with its rec/1.mp4 path and its full 95 s.
        activity.findViewById(R.id.tv_finish).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(com.lorbera.framework.R.id.sweet_confirm_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("rec/1.mp4", next.getStringExtra("file_url"));
        assertEquals(95L, next.getLongExtra("file_time", 0));
    }

    /** Status polling: 1 waits 5 s and offers to wait again, 3 reports failure, "later" leaves with RESULT_OK. */
    @Test
    public void pollingStatusBranches() {
        VideoClipActivity activity = start();
        rule.reply("/micro/videoClip/checkeVideoClipStatue", "{\"code\":1000,\"result\":{\"status\":1}}");
        // Calls the step-4 poll directly with a made-up key, which skips cutting and generating.
        activity.toSubmitForStep4_RefreshState("key1");
        rule.awaitRequest("/micro/videoClip/checkeVideoClipStatue");
        // After the status-1 reply, the clock is moved 5 s ahead so that the delayed step runs and
        // shows the waiting dialog.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());

        rule.reply("/micro/videoClip/checkeVideoClipStatue", "{\"code\":1000,\"result\":{\"status\":3}}");
        // Pressing wait polls again, and this time the reply is status 3.
        waiting.findViewById(R.id.wait).performClick();
        rule.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("裁剪失败，请重试", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        rule.reply("/micro/videoClip/checkeVideoClipStatue", "{\"code\":1000,\"result\":{\"status\":1}}");
        activity.toSubmitForStep4_RefreshState("key1");
        // Each time the left side is false, advance() moves the clock 1 s and returns false, so
        // the await keeps checking until a new dialog with a close view replaces the first waiting
        // dialog.
        rule.await(() -> ShadowDialog.getLatestDialog() != waiting && ShadowDialog.getLatestDialog().findViewById(R.id.close) != null
                || advance());
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        // Leaving through close finishes the activity with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Moves the main looper 1 s ahead; it always returns false, so it can be ORed into an await
     * condition only for its side effect.
     */
    private static boolean advance() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return false;
    }
}
