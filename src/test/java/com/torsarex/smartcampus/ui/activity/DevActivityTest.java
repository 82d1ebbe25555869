/*
 * Exercises the developer screen and the short-video screen that it opens. setUp points the app at
 * the stub server and clears any H5 override. It builds the splash without running its lifecycle
 * and calls only its framework and user setup, then logs in through TestData and grants the
 * camera, storage and calendar permissions. The first test covers the H5 server setting, every
 * shortcut, the scan and face results, the calendar reminders and the crash entry. The second test
 * records a clip, plays it and uploads it into the stub's storage.
 */
package com.torsarex.smartcampus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.framework.ui.activity.SmallVideoPlayerActivity;
import com.lorbera.micro.lesson.ui.MainMicroLessonActivity;
import com.lorbera.micro.manager.ui.VideoEditActivity;
import com.lorbera.micro.manager.ui.VideoEditForPerviewActivity;
import com.lorbera.micro.ui.RecordReadyActivity;
import com.lorbera.user.ui.activity.FaceDetectActivity;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.utils.CalendarHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Developer options and the short-video capture and upload it opens. */
@RunWith(RobolectricTestRunner.class)
public class DevActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.setHostServer(rule.baseUrl);
        // With the override cleared, the label is expected to show the built-in address at
        // startup.
        AppPreferences.setH5Server(null);
        // get() without setup() creates the splash without running its lifecycle, so only the two
        // init calls below take effect.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        splash.initFrameworkLib();
        splash.initUserLib();
        TestData.login();
        // Permissions are granted up front, so no permission prompt stands between a click and the
        // screen it should start.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /**
     * Consumes the next started intent, so each call moves forward through the started activities
     * in order.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void setsAndResetsTheH5ServerAndOpensItsShortcuts() throws Exception {
        DevActivity dev = Robolectric.buildActivity(DevActivity.class).setup().get();
        TextView server = dev.findViewById(R.id.tv_h5_server);
        assertEquals("https://static.campus-app.example/app-teacher/index.html", server.getText().toString());
        dev.findViewById(R.id.ll_set_h5_server).performClick();
        // The set-server entry opens an alert dialog whose content view is the EditText that
        // receives the new address.
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText(rule.baseUrl + "/h5/");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that the dialog's update reaches the label before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(rule.baseUrl + "/h5/", server.getText().toString());
        dev.findViewById(R.id.ll_start_h5).performClick();
        // Starting H5 appends ?page=dev-enter to whatever server is currently set.
        assertEquals(rule.baseUrl + "/h5/?page=dev-enter", shadowOf(dev).getNextStartedActivity().getStringExtra("url"));
        dev.findViewById(R.id.ll_set_h5_server_default).performClick();
        // Resetting shows a built-in default, which differs from the address shown at startup.
        assertEquals("https://app-web.example/app-teacher/index.html", server.getText().toString());

        // Each pair holds a view id and the activity that clicking it must start; the loop reads
        // one started intent per click.
        Object[][] shortcuts = {{R.id.ll_micro_lesson, MainMicroLessonActivity.class}, {R.id.ll_micro_lesson_record, RecordReadyActivity.class},
                {R.id.ll_small_video, DevSmallVideoActivity.class}, {R.id.ll_audio_record, HomeWorkAudioRecordActivity.class},
                {R.id.tv_video_edit, VideoEditActivity.class}, {R.id.tv_video_edit_preview, VideoEditForPerviewActivity.class}};
        for (Object[] s : shortcuts) {
            dev.findViewById((Integer) s[0]).performClick();
            assertEquals(((Class<?>) s[1]).getName(), next(dev));
        }
        dev.findViewById(R.id.ll_qrcode).performClick();
        assertEquals(CaptureActivity.class.getName(), next(dev));
        // The scan is also recorded as a for-result start, and that record is needed to feed a
        // result back to the screen.
        IntentForResult scan = shadowOf(dev).getNextStartedActivityForResult();
        // The scanned text comes back in the rawResultText extra and is shown as the dialog
        // message.
        shadowOf(dev).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("rawResultText", "page=score"));
        assertEquals("page=score", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        dev.findViewById(R.id.tv_face_entering).performClick();
        IntentForResult face = shadowOf(dev).getNextStartedActivityForResult();
        assertEquals(FaceDetectActivity.class.getName(), face.intent.getComponent().getClassName());
        // A RESULT_OK with no data is enough for the face entry to report success.
        shadowOf(dev).receiveResult(face.intent, Activity.RESULT_OK, null);
        assertEquals("录入成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // CalendarHost is registered under the calendar authority, so the reminder writes land in
        // its database, where they can be counted.
        CalendarHost calendar = Robolectric.setupContentProvider(CalendarHost.class, "com.android.calendar");
        dev.findViewById(R.id.tv_set_clock_date).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Setting the reminders inserts three events, and cancelling removes all of them.
        assertEquals(3, DatabaseUtils.queryNumEntries(calendar.db, "events"));
        dev.findViewById(R.id.tv_cancel_clock_date).performClick();
        assertEquals(0, DatabaseUtils.queryNumEntries(calendar.db, "events"));
        // The crash entry is expected to throw a NullPointerException straight out of
        // performClick.
        assertThrows(NullPointerException.class, () -> dev.findViewById(R.id.ll_throw_exception).performClick());
    }

    @Test
    public void capturedVideoPlaysAndUploads() throws Exception {
        DevSmallVideoActivity screen = Robolectric.buildActivity(DevSmallVideoActivity.class).setup().get();
        // The upload stubs are registered before any upload click.
        TestData.oss(rule);
        // nothing captured yet: the upload does nothing
        screen.findViewById(R.id.btn_upload_video).performClick();
        // No dialog appears because no clip has been captured yet.
        assertNull(ShadowDialog.getLatestDialog());
        screen.findViewById(R.id.btn_record_video).performClick();
        IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // A 3-byte file stands in as the captured clip, and its length is checked after the
        // upload.
        File video = new File(screen.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        // The capture result hands back the file's Uri, which the screen then uses for playback
        // and upload.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        screen.findViewById(R.id.iv_video_pic).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(SmallVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), play.getStringExtra("videoPath"));

        screen.findViewById(R.id.btn_upload_video).performClick();
        // The upload is treated as finished once its progress dialog is dismissed.
        rule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, new File(rule.server.dataDir(), "uploads/clip.mp4").length());
        // The upload is expected to ask the authorization endpoint first.
        assertFalse(rule.server.last("/teacher/Other/getAliyunOSSAuthorization") == null);
    }
}
