/*
 * Robolectric test of the leader's teacher list. Two teachers are served for the list request, and
 * the test checks the second row's subject. A tap on that row opens the lesson screen with that
 * teacher's id, and the screen built from the sent intent must show a title made from the
 * teacher's name.
 */
package com.torsarex.smartcampus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.micro.lesson.ui.MainMicroLeaderActivity;
import com.torsarex.smartcampus.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeacherListActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void tappingATeacherOpensTheirLessons() {
        rule.reply("/teacher/user/leaderGetTeacherList", TestData.ok("[{\"teacherId\":\"t1\",\"teacherName\":\"王老师\",\"subjectName\":\"语文\"},"
                + "{\"teacherId\":\"t2\",\"teacherName\":\"李老师\",\"subjectName\":\"数学\"}]"));
        TeacherListActivity activity = Robolectric.buildActivity(TeacherListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.ry_question);
        // Both rows bind asynchronously after the list request, so the test waits for the count to
        // reach 2.
        rule.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("数学", ((TextView) TestData.row(list, 1).findViewById(R.id.tvLession)).getText().toString());

        // Row 1 is the second teacher, t2, so t2 must arrive at the next screen as the teacherId
        // extra.
        TestData.row(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMicroLeaderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t2", next.getStringExtra("teacherId"));
        // Building the lesson screen from the very intent sent checks the receiving side: its
        // title is the teacher's name followed by a fixed suffix.
        MainMicroLeaderActivity lessons = Robolectric.buildActivity(MainMicroLeaderActivity.class, next).setup().get();
        assertEquals("李老师的课程", ((TextView) lessons.findViewById(R.id.teache_name)).getText().toString());
    }
}
