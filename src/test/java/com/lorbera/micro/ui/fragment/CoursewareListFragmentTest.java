/*
 * Robolectric tests that host CoursewareListFragment in a bare FragmentActivity, with the material
 * list stubbed from RecordTest.MATERIALS. They wait for six rows to load and lay out, then tap
 * option buttons: a short original starts the lesson picker with its name and length, and a
 * 31-minute one shows an AlertDialog whose continue button starts VideoClipActivity. The first
 * test also stubs the copywriting text shown in that dialog; the second test leaves it out, to
 * check that the dialog still appears.
 */
package com.lorbera.micro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ServerRule;
import com.lorbera.micro.record.R;
import com.lorbera.micro.ui.RecordTest;
import com.lorbera.micro.ui.VideoClipActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CoursewareListFragmentTest {
    /**
     * The lesson-select class is plain Activity, so the tests read the next started intent's
     * extras instead of a real picker.
     */
    @Rule
    public ServerRule rule = new ServerRule() {
        @Override
        public Class getLessonSelectActivity() {
            return Activity.class;
        }
    };

    /** In a host activity the fragment lists originals; a 31-minute one asks to clip first, a short one goes to the lesson picker. */
    @Test
    public void listsCoursewareAndRoutesByLength() {
        rule.reply("/micro/transcribe/getListMaterial", RecordTest.MATERIALS);
        rule.reply("/micro/videoClip/getVideoClipCopywriting", "{\"code\":1000,\"result\":{\"contentOne\":\"超过30分钟，建议剪辑\",\"contentTwo\":\"超过20分钟\"}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CoursewareListFragment fragment = new CoursewareListFragment();
        // commitNow attaches the fragment synchronously, so getView on the next line already
        // returns its view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        // Both conditions are needed: six adapter items only means the data has arrived, while
        // findViewHolderForAdapterPosition needs the rows up to position 5 to be laid out.
        rule.await(() -> list.getAdapter().getItemCount() == 6 && RecordTest.laidOut(list, 5));
        // clipText is a private field read by reflection; waiting until it is set makes sure the
        // copywriting has arrived before the long item is tapped, so the dialog shows the stubbed
        // contentOne text.
        rule.await(() -> ReflectionHelpers.getField(fragment, "clipText") != null);
        // The row at position 1 is itself a TextView that shows a date.
        assertEquals("日期：2024-03-05", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());

        // Position 5 is a short original, so its option button goes straight to the lesson picker
        // with the title and a 65 s length.
        list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tvOption).performClick();
        Intent lesson = shadowOf(host).getNextStartedActivity();
        assertEquals("第三课", lesson.getStringExtra("file_name"));
        assertEquals(65L, lesson.getLongExtra("file_time", 0)); // LessonSelectActivity reads a long

        // Position 3 is the 31-minute original, so the button shows the dialog instead of starting
        // a screen.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvOption).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("超过30分钟，建议剪辑", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.tv_continue).performClick();
        Intent clip = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoClipActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals("m2", clip.getStringExtra("file_id"));
    }

    /** Without the copywriting (its request failed), a 31-minute original still asks to clip first. */
    @Test
    public void longOriginalWithoutCopywriting() {
        rule.reply("/micro/transcribe/getListMaterial", RecordTest.MATERIALS);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CoursewareListFragment fragment = new CoursewareListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        // Only position 3 is tapped, so the wait needs only that row laid out; the copywriting
        // request is not stubbed.
        rule.await(() -> list.getAdapter().getItemCount() == 6 && RecordTest.laidOut(list, 3));
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvOption).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_continue).performClick();
        assertEquals("m2", shadowOf(host).getNextStartedActivity().getStringExtra("file_id"));
    }
}
