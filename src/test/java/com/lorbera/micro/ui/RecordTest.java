/*
 * Robolectric tests of the recording flow. RecordReadyActivity checks the current recording and
 * either resumes it at once or lets the teacher pick a class and subject. It then starts
 * RecordGeaterNActivity with the recording's status, key, camera and time limit. startRecorder
 * builds the recorder directly and fires its surface callbacks. tap resets ClickUtil's throttle so
 * that each click counts. MATERIALS and laidOut are also used by FileSelectActivityTest.
 */
package com.lorbera.micro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;

import com.lorbera.framework.ServerRule;
import com.lorbera.framework.utils.ClickUtil;
import com.lorbera.micro.record.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    /**
     * The lesson-select screen resolves to a plain Activity, so any launch of it needs no real
     * screen.
     */
    @Rule
    public ServerRule rule = new ServerRule() {
        @Override
        public Class getLessonSelectActivity() {
            return Activity.class;
        }
    };

    /**
     * Three materials over two days: m2 has status 3 and shows as failed, and m3 is alone on the
     * second day, so the list has 6 rows.
     */
    public static final String MATERIALS = "{\"code\":1000,\"result\":["
            + "{\"id\":\"m1\",\"name\":\"第一课\",\"fileUrl\":\"rec/1.mp4\",\"createdTime\":\"2024-03-05 09:00:00\",\"weekName\":\"周二\",\"duration\":600,\"status\":2},"
            + "{\"id\":\"m2\",\"name\":\"第二课\",\"fileUrl\":\"rec/2.mp4\",\"createdTime\":\"2024-03-05 10:00:00\",\"weekName\":\"周二\",\"duration\":1900,\"status\":3},"
            + "{\"id\":\"m3\",\"name\":\"第三课\",\"fileUrl\":\"rec/3.mp4\",\"createdTime\":\"2024-03-06 10:00:00\",\"weekName\":\"周三\",\"duration\":65,\"status\":2}]}";

    /** Class preselected by the starter's classId, a subject picked, confirm opens the recorder. */
    @Test
    public void readyPicksClassAndSubjectAndStartsRecorder() {
        // Status 2 with endTime 1800 is passed on to the recorder as status and totalTime.
        rule.reply("/micro/transcribe/checkMaterialStatus", "{\"code\":1000,\"result\":{\"status\":2,\"key\":\"k2\",\"endTime\":1800}}");
        // Only c2 has a play_url and serialNumber; the classId extra c2 preselects it, so only its
        // single subject is listed.
        rule.reply("/micro/transcribe/listUserClazz", "{\"code\":1000,\"result\":["
                + "{\"clazzId\":\"c1\",\"clazzName\":\"一班\",\"pushflowStatus\":1,\"subjectVOList\":[{\"subjectId\":\"s1\",\"subjectName\":\"数学\"}]},"
                + "{\"clazzId\":\"c2\",\"clazzName\":\"二班\",\"play_url\":\"rtmp://cam/2\",\"pushflowStatus\":1,\"serialNumber\":\"SN2\","
                + "\"subjectVOList\":[{\"subjectId\":\"s7\",\"subjectName\":\"语文\"}]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordReadyActivity.class).putExtra("classId", "c2");
        RecordReadyActivity activity = Robolectric.buildActivity(RecordReadyActivity.class, intent).setup().get();
        final RecyclerView subjects = activity.findViewById(R.id.recyclerview_subject);
        // The test waits for the row to be both in the adapter and attached as a child before
        // reading it.
        rule.await(() -> subjects.getAdapter().getItemCount() == 1 && subjects.getChildCount() == 1);
        assertEquals("语文", ((TextView) subjects.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // Confirming without a subject only shows an alert.
        activity.findViewById(R.id.btnConfirm).performClick();
        assertEquals("请选择科目", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        subjects.getChildAt(0).performClick();
        activity.findViewById(R.id.btnConfirm).performClick();
        rule.await(activity::isFinishing);
        // The ready screen finishes after starting the recorder; peek reads that intent without
        // consuming it.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        assertEquals(RecordGeaterNActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("status", -1));
        assertEquals("c2", next.getStringExtra("classId"));
        assertEquals("s7", next.getStringExtra("subjectId"));
        assertEquals("SN2", next.getStringExtra("serialNumber"));
        assertEquals("rtmp://cam/2", next.getStringExtra("playUrl"));
        assertEquals(1800, next.getIntExtra("totalTime", 0));
    }

    /** A running recording with a live camera is resumed; without the camera a message shows. */
    @Test
    public void readyResumesRunningRecording() {
        // Status 1 with pushflowStatus 1 resumes without any input, passing the key and the 65
        // seconds already recorded.
        rule.reply("/micro/transcribe/checkMaterialStatus", "{\"code\":1000,\"result\":{\"status\":1,\"key\":\"k1\","
                + "\"play_url\":\"rtmp://cam/1\",\"pushflowStatus\":1,\"clazzId\":\"c1\",\"time\":65,\"endTime\":1800}}");
        RecordReadyActivity activity = Robolectric.buildActivity(RecordReadyActivity.class).setup().get();
        rule.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("status", -1));
        assertEquals("k1", next.getStringExtra("key"));
        assertEquals(65, next.getIntExtra("time", 0));

        // With status 0 and pushflowStatus 0 the screen only shows a message and stays open.
        rule.reply("/micro/transcribe/checkMaterialStatus", "{\"code\":1000,\"result\":{\"status\":0,\"pushflowStatus\":0}}");
        RecordReadyActivity noCamera = Robolectric.buildActivity(RecordReadyActivity.class).setup().get();
        rule.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("无可用录制摄像头", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(!noCamera.isFinishing());
    }

    /**
     * Builds the recorder with the extras the ready screen passes, including totalTime 1800.
     */
    private RecordGeaterNActivity startRecorder(int status, int time) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordGeaterNActivity.class)
                .putExtra("status", status).putExtra("key", "k1").putExtra("playUrl", "rtmp://cam/1")
                .putExtra("classId", "c1").putExtra("className", "一班").putExtra("subjectId", "s1")
                .putExtra("serialNumber", "SN1").putExtra("time", time).putExtra("totalTime", 1800);
        RecordGeaterNActivity activity = Robolectric.buildActivity(RecordGeaterNActivity.class, intent).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder's registered callbacks are invoked by hand so the recorder proceeds as
        // if its surface existed.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    /** Start, pause, mute, a too-short stop, then stop and name the new material. */
    @Test
    public void recorderStartsPausesStopsAndMutes() {
        rule.reply("/micro/transcribe/getListMaterial", MATERIALS);
        rule.reply("/micro/transcribe/transcribeMicrolecture", "{\"code\":1000,\"result\":\"m9\"}");
        rule.reply("/micro/transcribe/checkMaterialStatus", "{\"code\":1000,\"result\":{\"status\":2,\"key\":\"k2\",\"endTime\":1800}}");
        RecordGeaterNActivity activity = startRecorder(2, 0);
        TextView status = activity.findViewById(R.id.tv_status);
        TextView playOrPause = activity.findViewById(R.id.tv_play_or_pause);
        // totalTime 1800 seconds appears as 30 minutes.
        assertEquals("（最大录制时长30分钟）", ((TextView) activity.findViewById(R.id.tv_total_time)).getText().toString());

        // Starting sends status 0 to transcribeMicrolecture; pausing sends 1 and stopping sends 2.
        tap(playOrPause);
        rule.await(() -> "录制中".equals(status.getText().toString()));
        assertEquals("0", rule.server.last("/micro/transcribe/transcribeMicrolecture").params.get("status"));
        // 3.5 seconds of looper time shows as 00:03 on the timer.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());

        // A stop after about 3 seconds is refused as too short.
        tap(activity.findViewById(R.id.tv_stop));
        assertEquals("录制时间过短", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        tap(playOrPause);
        rule.await(() -> "继续录制".equals(playOrPause.getText().toString()));
        assertEquals("1", rule.server.last("/micro/transcribe/transcribeMicrolecture").params.get("status"));

        View voice = activity.findViewById(R.id.iv_voice);
        voice.performClick();
        // The voice icon switches to its "on" drawable after the click.
        assertEquals(R.drawable.lesson_record_voice_on, shadowOf(((android.widget.ImageView) voice).getDrawable()).getCreatedFromResId());

        tap(playOrPause);
        rule.await(() -> "录制中".equals(status.getText().toString()));
        // Three more seconds bring the total near 6, and this stop is accepted and opens the
        // naming panel.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        tap(activity.findViewById(R.id.tv_stop));
        rule.await(() -> activity.findViewById(R.id.rl_set_file_name).getVisibility() == View.VISIBLE);
        assertEquals("2", rule.server.last("/micro/transcribe/transcribeMicrolecture").params.get("status"));
        ((EditText) activity.findViewById(R.id.et_file_name)).setText("期中复习");
        activity.findViewById(R.id.btn_file_ok).performClick();
        // The rename uses m9, the id returned by the transcribe call.
        assertEquals("m9", rule.awaitRequest("/micro/transcribe/updateMaterial").params.get("materialId"));
        assertEquals("期中复习", rule.server.last("/micro/transcribe/updateMaterial").params.get("name"));
    }

    /** Today's materials grouped by day; rename, delete and re-transcribe from a row. */
    @Test
    public void recorderMaterialsRenameDeleteRetranscribe() {
        rule.reply("/micro/transcribe/getListMaterial", MATERIALS);
        rule.reply("/micro/videoClip/getVideoClipCopywriting", "{\"code\":1000,\"result\":{\"contentOne\":\"超过30分钟\",\"contentTwo\":\"超过20分钟\"}}");
        rule.reply("/micro/transcribe/againTranscribeMicrolecture", "{\"code\":1000,\"result\":\"ok\"}");
        rule.reply("/micro/transcribe/deleteMaterial", "{\"code\":1000,\"result\":null}");
        rule.reply("/micro/transcribe/updateMaterial", "{\"code\":1000,\"result\":null}");
        RecordGeaterNActivity activity = startRecorder(2, 0);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // All 6 rows must be bound before positions 1, 3, 4 and 5 are read.
        rule.await(() -> list.getAdapter().getItemCount() == 6 && laidOut(list, 5));
        // Day headers show the date, two spaces, then weekName.
        assertEquals("2024-03-05  周二", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        assertEquals("2024-03-06  周三", ((TextView) list.findViewHolderForAdapterPosition(4).itemView).getText().toString());
        assertEquals("课件生成失败", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvStatus)).getText().toString());

        // On the failed row, more re-transcribes directly, sending the material id m2, with no
        // popup.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.more).performClick();
        assertEquals("m2", rule.awaitRequest("/micro/transcribe/againTranscribeMicrolecture").params.get("teacherRecordedId"));

        // Laid out again because the list may have rebound after the request.
        rule.await(() -> laidOut(list, 5));
        // Row 5 is m3, alone under the second day header.
        list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.more).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_option_rename).performClick();
        EditText name = activity.findViewById(R.id.et_file_name);
        assertEquals("第三课", name.getText().toString());
        name.setText("第三课（改）");
        activity.findViewById(R.id.btn_file_ok).performClick();
        assertEquals("第三课（改）", rule.awaitRequest("/micro/transcribe/updateMaterial").params.get("name"));

        rule.await(() -> laidOut(list, 5));
        list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_option_del).performClick();
        // Before confirming, the list reply is cut at the last ",{" to drop m3, so the refresh
        // gives 4 rows: tabs, one day header, m1 and m2.
        rule.reply("/micro/transcribe/getListMaterial", MATERIALS.substring(0, MATERIALS.lastIndexOf(",{")) + "]}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Map<String, String> del = rule.awaitRequest("/micro/transcribe/deleteMaterial").params;
        assertEquals("m3", del.get("materialId"));
        // ifSource is 1 for a material here, and 2 for the clip below.
        assertEquals("1", del.get("ifSource"));

        // 剪辑视频：状态 3 的弹窗只有删除
        rule.await(() -> list.getAdapter().getItemCount() == 4);
        // A single clip of status 3, giving three rows after the tab switch.
        rule.reply("/micro/videoClip/getVideoClip", "{\"code\":1000,\"result\":[{\"id\":\"c1\",\"name\":\"剪辑一\",\"createdTime\":\"2024-03-07 10:00:00\",\"weekName\":\"周四\",\"status\":3}]}");
        ((TabLayout) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tablayout)).getTabAt(1).select();
        rule.await(() -> list.getAdapter().getItemCount() == 3 && laidOut(list, 2));
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.more).performClick();
        View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, options.findViewById(R.id.tv_option_rename).getVisibility());
        options.findViewById(R.id.tv_option_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rule.await(() -> "c1".equals(rule.server.last("/micro/transcribe/deleteMaterial").params.get("materialId")));
        assertEquals("2", rule.server.last("/micro/transcribe/deleteMaterial").params.get("ifSource"));
    }

    /** Lays the list out tall enough for every row and tells whether the row at position is bound. */
    public static boolean laidOut(RecyclerView list, int position) {
        // A fixed 480 by 4000 size is tall enough for every row in these tests to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position) != null;
    }

    /** A tap at least a second after the last one, as ClickUtil's throttle (wall clock) requires. */
    static void tap(View view) {
        // Zeroing the static field makes the previous click look long past, so no real second has
        // to pass.
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", 0L);
        view.performClick();
    }
}
