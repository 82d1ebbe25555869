/*
 * Checks the preview-task home through the base helpers. A term chosen in the dialog becomes the
 * termId extra for the assign screen. The task list loads current tasks with state 1 and history
 * with state 2 from the more popup. Each task row's popup then opens the edit screen or, after
 * confirmation, deletes the task.
 */
package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.lesson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** The preview-task home with its term choice and the list of my tasks. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTaskTest extends LessonTestBase {
    /**
     * The numeric id 9 is expected as the string 9 in extras and params; ifSubmit 0 shows the 无需反馈
     * label.
     */
    private static final String TASK = "{\"id\":9,\"title\":\"预习分数\",\"clazzNames\":\"一年级1班\",\"description\":\"读课文\",\"ifSubmit\":0}";

    private static View popup() {
        // Returns the content view of the most recently shown popup window in the application.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The marked term is shown; another is chosen in the dialog and goes to the assign screen. */
    @Test
    public void termChoice() {
        // Only the second term is flagged with ifSeleted, so the label first shows 2023下学期.
        reply("/micro/teacherH5/getTermList", "[{\"id\":\"t1\",\"name\":\"2023上学期\"},{\"id\":\"t2\",\"name\":\"2023下学期\",\"ifSeleted\":1}]");
        MainPreivewLessonActivity a = start(MainPreivewLessonActivity.class, new Intent());
        final TextView label = a.findViewById(R.id.tv_my_lesson);
        rule.await(() -> "2023下学期".equals(label.getText().toString()));
        a.findViewById(R.id.ll_select_term).performClick();
        row((RecyclerView) ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.ry_trem), 0).performClick();
        // Picking row 0 updates the label at once, so no await is needed here.
        assertEquals("2023上学期", label.getText().toString());
        a.findViewById(R.id.ll_assign_task).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(AssignTaskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t1", next.getStringExtra("termId"));
    }

    /** Current tasks, then history; a task is edited or, after confirming, deleted. */
    @Test
    public void myTasks() {
        // An empty term list still lets the task list load.
        reply("/micro/teacherH5/getTermList", "[]");
        reply("/micro/previewTask/pagePreviewTask", "{\"total\":1,\"datas\":[" + TASK + "]}");
        reply("/micro/previewTask/deletedPublishTask", "null");
        MainPreivewLessonActivity a = start(MainPreivewLessonActivity.class, new Intent());
        final RecyclerView rv = a.findViewById(R.id.rv_previewTask);
        // The first page requests current tasks, state 1.
        assertEquals("1", sent("/micro/previewTask/pagePreviewTask", "state"));
        rule.await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("无需反馈", text(row(rv, 0), R.id.tv_issubmit));
        assertEquals("已读：", text(row(rv, 0), R.id.tv_isSubmit_number));

        // Clearing the recorded requests lets the next sent return the history request instead of
        // the earlier state 1 request.
        rule.server.clearRequests();
        a.findViewById(R.id.im_more_task).performClick();
        popup().findViewById(R.id.tv_history).performClick();
        assertEquals("2", sent("/micro/previewTask/pagePreviewTask", "state"));
        // The same queued reply answers the history request, so one row is awaited again.
        rule.await(() -> rv.getAdapter().getItemCount() == 1);

        row(rv, 0).findViewById(R.id.more).performClick();
        popup().findViewById(R.id.tv_change).performClick();
        Intent edit = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SecondAssignActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("9", edit.getStringExtra("id"));
        // type 1 is passed when an existing task is opened for editing.
        assertEquals(1, edit.getIntExtra("type", 0));

        row(rv, 0).findViewById(R.id.more).performClick();
        popup().findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion sends the task id under the capitalised key Id, after the dialog's positive
        // button is clicked.
        assertEquals("9", sent("/micro/previewTask/deletedPublishTask", "Id"));
        // After the null success reply the row is removed from the adapter.
        rule.await(() -> rv.getAdapter().getItemCount() == 0);
    }
}
