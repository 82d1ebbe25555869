/*
 * Robolectric test of FileSelectActivity, which lists recorded originals and clips under a tab
 * row. It uses RecordTest.MATERIALS and RecordTest.laidOut to bind rows. Playing an original
 * fetches its URL by object name and shows an inline Jzvd player that back closes. On the clip
 * tab, a row's popup shows the use count and opens an origin dialog fragment, tagged clipOrigin,
 * or the joined-lessons screen for that clip.
 */
package com.lorbera.micro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ServerRule;
import com.lorbera.micro.record.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest {
    /**
     * The joined-lessons screen resolves to a plain Activity, so its intent can be read without
     * building that screen.
     */
    @Rule
    public ServerRule rule = new ServerRule() {
        @Override
        public Class getHaveJoinedLessonActivity() {
            return Activity.class;
        }
    };

    /** Originals by day, play one; the clip tab shows a clip's origin details and its joined lessons. */
    @Test
    public void coursewareByDayPlayOriginAndJoinedLessons() {
        rule.reply("/micro/transcribe/getListMaterial", RecordTest.MATERIALS);
        rule.reply("/micro/teacher/getMicroUrlByObjectName", "{\"code\":1000,\"result\":{\"videoUrl\":\"http://v/1.mp4\"}}");
        FileSelectActivity activity = Robolectric.buildActivity(FileSelectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Six rows: the tab row, two day headers and three materials; row 2 is the first material.
        rule.await(() -> list.getAdapter().getItemCount() == 6 && RecordTest.laidOut(list, 2));
        assertEquals("第一课", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvFileName)).getText().toString());

        // The thumbnail click asks for a play URL by the material's fileUrl, rec/1.mp4.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.video_image).performClick();
        rule.await(() -> activity.findViewById(R.id.video_layout).getVisibility() == View.VISIBLE);
        assertEquals("rec/1.mp4", rule.server.last("/micro/teacher/getMicroUrlByObjectName").params.get("ObjectName"));
        assertEquals(5, ((Jzvd) activity.findViewById(R.id.videoplayer)).state);
        // Back first closes the inline player instead of leaving the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.video_layout).getVisibility());

        // One clip gives three rows: the tab row, its day header and the clip at position 2.
        rule.reply("/micro/videoClip/getVideoClip", "{\"code\":1000,\"result\":[{\"id\":\"v1\",\"name\":\"片段一\",\"fileUrl\":\"clip/1.mp4\","
                + "\"createdTime\":\"2024-03-07 08:00:00\",\"weekName\":\"周四\",\"duration\":120,\"status\":2,\"useNumber\":2,\"recordedMaterialId\":\"5\"}]}");
        // A duration of 3725 seconds is shown as 62:05, since 62 × 60 + 5 = 3725.
        rule.reply("/micro/transcribe/getMaterialById", "{\"code\":1000,\"result\":{\"name\":\"第一课\",\"clazzName\":\"一班\",\"subjectName\":\"语文\","
                + "\"createdTime\":\"2024-03-05\",\"weekName\":\"周二\",\"duration\":3725,\"beginTime\":\"09:00\",\"endTime\":\"10:02\"}}");
        TabLayout tabs = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        rule.await(() -> list.getAdapter().getItemCount() == 3 && RecordTest.laidOut(list, 2));
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.more).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("2", ((TextView) pop.findViewById(R.id.tv_use_number)).getText().toString());
        pop.findViewById(R.id.tv_record_orgin).performClick();
        assertEquals("5", rule.awaitRequest("/micro/transcribe/getMaterialById").params.get("id"));
        // The dialog fragment is added asynchronously; pending transactions are run so its dialog
        // exists before reading it.
        rule.await(() -> activity.getSupportFragmentManager().findFragmentByTag("clipOrigin") != null);
        activity.getSupportFragmentManager().executePendingTransactions();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("clipOrigin")).getDialog().getWindow().getDecorView();
        assertEquals("时长：62:05", ((TextView) dialog.findViewById(R.id.time)).getText().toString());

        // The popup view kept from before is reused to open the joined lessons.
        pop.findViewById(R.id.tv_record_have).performClick();
        Intent joined = shadowOf(activity).getNextStartedActivity();
        assertEquals("v1", joined.getStringExtra("id"));
        // The clip's id goes out with isClip true.
        assertEquals(true, joined.getBooleanExtra("isClip", false));
    }
}
