package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ServerRule;
import com.lorbera.micro.lesson.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LessonDirActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    static final String CATALOGUE = "{\"code\":1000,\"info\":\"ok\",\"result\":[{\"id\":\"u1\",\"name\":\"第一单元\",\"list\":["
            + "{\"id\":\"c1\",\"name\":\"第一节\",\"microlectureContent\":{\"contentKnowledgeVOList\":[{\"content\":\"分数\"}],"
            + "\"microlectureContentChildList\":[{\"name\":\"视频一\",\"videoUrl\":\"http://v/1.mp4\"},{\"name\":\"视频二\",\"videoUrl\":\"http://v/2.mp4\"}]}},"
            + "{\"id\":\"c2\",\"name\":\"第二节\"}]}]}";

    /** E2: the catalogue opens flat (unit, chapter, its videos, chapter); a video row returns position + 2. */
    @Test
    public void catalogueShowsRowsAndVideoTapReturnsPosition() {
        rule.reply("/micro/teacher/getCatalogue", CATALOGUE);
        Activity activity = Robolectric.buildActivity(LessonDirActivity.class,
                new Intent().putExtra("microId", "m1")).setup().get();
        final RecyclerView rv = activity.findViewById(R.id.ry_lesson_dir);
        rule.await(() -> rv.getAdapter() != null);
        assertEquals("m1", rule.server.last("/micro/teacher/getCatalogue").params.get("microId"));
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("第二节", ((TextView) Views.row(rv, 4).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(0xFF999999, ((TextView) Views.row(rv, 4).findViewById(R.id.tv_name)).getCurrentTextColor());

        Views.row(rv, 3).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(5, Shadows.shadowOf(activity).getResultIntent().getIntExtra("position", 0));
    }

    /** E2: a chapter's edit button opens the popup whose entry starts the knowledge point editor. */
    @Test
    public void chapterEditOpensKnowledgeEditing() {
        rule.reply("/micro/teacher/getCatalogue", CATALOGUE);
        Activity activity = Robolectric.buildActivity(LessonDirActivity.class,
                new Intent().putExtra("microId", "m1")).setup().get();
        final RecyclerView rv = activity.findViewById(R.id.ry_lesson_dir);
        rule.await(() -> rv.getAdapter() != null);
        Views.row(rv, 1).findViewById(R.id.edit).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.knowledge_editing).performClick();
        assertEquals(KnowledgeEditingActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A failed load shows the error state; retry asks again. */
    @Test
    public void failureShowsRetry() {
        Activity activity = Robolectric.buildActivity(LessonDirActivity.class,
                new Intent().putExtra("microId", "m1")).setup().get();
        rule.awaitRequest("/micro/teacher/getCatalogue");
        final com.lorbera.framework.ui.widgets.MultiStateView msv = activity.findViewById(R.id.multiStateView);
        rule.await(() -> msv.getView(1).getVisibility() == android.view.View.VISIBLE);
        rule.server.clearRequests();
        msv.getView(1).findViewById(R.id.retry).performClick();
        rule.awaitRequest("/micro/teacher/getCatalogue");
    }
}
