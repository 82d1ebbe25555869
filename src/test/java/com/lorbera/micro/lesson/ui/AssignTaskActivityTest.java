/*
 * Drives the first assignment step with a one-subject list and a two-class list, checking what the
 * next button refuses and the intent it starts for step two. Each test starts the activity with a
 * termId extra, waits for the loaded data, then reads the latest toast or the next started intent.
 */
package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.lorbera.micro.lesson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssignTaskActivityTest extends LessonTestBase {

    /** No class or classes of two grades are refused, then step 2 opens */
    @Test
    public void assignStepOne() {
        reply("/micro/previewTask/getSubjectList", "[{\"id\":7,\"name\":\"语文\",\"commonSubjectId\":7}]");
        // The two classes belong to different grades (gradeId 1 and 2), so checking both trips the
        // same-grade refusal further down.
        reply("/micro/previewTask/getClazzList", "[{\"clazzId\":\"11\",\"clazzName\":\"一年级1班\",\"gradeId\":\"1\"},"
                + "{\"clazzId\":\"21\",\"clazzName\":\"二年级1班\",\"gradeId\":\"2\"}]");
        AssignTaskActivity a = start(AssignTaskActivity.class, new Intent().putExtra("termId", "3"));
        final ViewGroup classes = a.findViewById(R.id.ll_class);
        // The class checkboxes exist only after the class list arrives, so the test waits for both
        // rows before touching them.
        rule.await(() -> classes.getChildCount() == 2);
        // The class request carries 7, the id of the only subject offered, so the subject is
        // picked before classes are fetched.
        assertEquals("7", sent("/micro/previewTask/getClazzList", "subjectId"));
        a.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择班级！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) classes.getChildAt(0)).setChecked(true);
        ((CheckBox) classes.getChildAt(1)).setChecked(true);
        a.findViewById(R.id.tv_next).performClick();
        // Both classes are checked but their grades differ, so next is refused again.
        assertEquals("只能选择同年级布置！", ShadowToast.getTextOfLatestToast());

        ((CheckBox) classes.getChildAt(1)).setChecked(false);
        ((RadioButton) a.findViewById(R.id.rb_yes)).setChecked(true);
        ((RadioButton) a.findViewById(R.id.rb_today)).setChecked(true);
        a.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SecondAssignActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("classId"));
        // Only class 11 is left checked, and with rb_yes chosen the intent carries isSubmit "1".
        assertEquals("1", next.getStringExtra("isSubmit"));
    }

    /** With no subject offered, next is refused for the missing lesson */
    @Test
    public void noSubjectRefused() {
        reply("/micro/previewTask/getSubjectList", "[]");
        AssignTaskActivity a = start(AssignTaskActivity.class, new Intent().putExtra("termId", "3"));
        // Waiting for the subject request means the click meets an empty subject list rather than
        // one still loading.
        rule.awaitRequest("/micro/previewTask/getSubjectList");
        a.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择课程！", ShadowToast.getTextOfLatestToast());
    }
}
