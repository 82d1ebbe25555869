/*
 * Tests the hold-to-record audio screen by sending raw touch events to the record button and
 * advancing the main looper's clock in place of real time. start grants the audio and storage
 * permissions before building the activity, and record presses, waits, moves and releases at a
 * chosen y. The first test writes bytes into the private clip path, because the recorder produces
 * nothing here, then uploads the clip and checks the URL and length in the result intent. The
 * other two tests check the 60-second cap and that takes which are too short or cancelled are
 * dropped.
 */
package com.torsarex.smartcampus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.torsarex.smartcampus.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeWorkAudioRecordActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private static void touch(View v, int action, float y) {
        // The event uses the same time for down and event time, a fixed x of 10, the given y, and
        // no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    private HomeWorkAudioRecordActivity start() {
        // Permissions are granted before the activity is built, so pressing the record button
        // starts recording instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(HomeWorkAudioRecordActivity.class).setup().get();
    }

    /** Holds the record button for the given seconds and releases it at y (0 is above the button). */
    private void record(HomeWorkAudioRecordActivity activity, int seconds, float releaseY) {
        View button = activity.findViewById(R.id.ll_record);
        touch(button, MotionEvent.ACTION_DOWN, 500);
        // The held time plus 500 ms lets the timer pass each whole second; for example, 5 seconds
        // idles 5500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 500));
        // A move to releaseY comes before the release, so a release point off the button is seen
        // as the finger leaving it.
        touch(button, MotionEvent.ACTION_MOVE, releaseY);
        touch(button, MotionEvent.ACTION_UP, releaseY);
    }

    @Test
    public void recordsReplaysAndReturnsTheUploadedUrl() throws Exception {
        HomeWorkAudioRecordActivity activity = start();
        record(activity, 5, 500);
        TextView seconds = activity.findViewById(R.id.tv_hint_secend);
        // Holding for 5500 ms is expected to show the length as 5s.
        assertEquals("5s", seconds.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_record_play).getVisibility());

        // Robolectric's recorder writes nothing, so the clip file is given content here
        Field path = HomeWorkAudioRecordActivity.class.getDeclaredField("filePath");
        path.setAccessible(true);
        File clip = new File((String) path.get(activity));
        clip.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(clip);
        out.write(new byte[]{1, 2, 3});
        out.close();

        TestData.oss(rule);
        activity.findViewById(R.id.tv_complete).performClick();
        rule.await(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned url is the stub's base URL plus /uploads/ and the clip's file name, and the
        // second extra carries the 5-second length.
        assertEquals(rule.baseUrl + "/uploads/" + clip.getName(), result.getStringExtra("url"));
        assertEquals(5, result.getIntExtra("second", 0));
        assertTrue(new File(rule.server.dataDir(), "uploads/" + clip.getName()).isFile());
    }

    @Test
    public void aTakeStoppedAtTheTimeLimitKeepsItsFullLength() {
        HomeWorkAudioRecordActivity activity = start();
        // Holding for 61500 ms passes the limit, but the label stops at 60s and the take is kept.
        record(activity, 61, 500);
        assertEquals("60s", ((TextView) activity.findViewById(R.id.tv_hint_secend)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_record_play).getVisibility());
    }

    @Test
    public void tooShortOrCancelledTakesAreDropped() {
        HomeWorkAudioRecordActivity activity = start();
        // A 1500 ms hold is expected to be rejected with the too-short toast.
        record(activity, 1, 500);
        assertEquals("录制时间太短", ShadowToast.getTextOfLatestToast());
        // Releasing at y -100 after 4 seconds cancels the take, and the label then reads 60s
        // rather than 4s.
        record(activity, 4, -100);
        assertEquals("60s", ((TextView) activity.findViewById(R.id.tv_hint_secend)).getText().toString());
        // With no take kept, tapping complete shows the toast for having no recording.
        activity.findViewById(R.id.tv_complete).performClick();
        assertEquals("您还没有录音", ShadowToast.getTextOfLatestToast());
    }
}
