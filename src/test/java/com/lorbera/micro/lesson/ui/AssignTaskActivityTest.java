package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.lorbera.framework.ServerRule;
import com.lorbera.micro.lesson.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssignTaskActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** F3: classes of two grades are refused, then step 2 opens */
    @Test
    public void assignStepOne() {
        rule.reply("/micro/previewTask/getSubjectList", "{\"code\":1000,\"info\":\"ok\",\"result\":[{\"id\":7,\"name\":\"语文\",\"commonSubjectId\":7}]}");
        rule.reply("/micro/previewTask/getClazzList", "{\"code\":1000,\"info\":\"ok\",\"result\":["
                + "{\"clazzId\":\"11\",\"clazzName\":\"一年级1班\",\"gradeId\":\"1\"},"
                + "{\"clazzId\":\"21\",\"clazzName\":\"二年级1班\",\"gradeId\":\"2\"}]}");
        final AssignTaskActivity a = Robolectric.buildActivity(AssignTaskActivity.class,
                new Intent().putExtra("termId", "3")).setup().get();
        final ViewGroup classes = a.findViewById(R.id.ll_class);
        rule.await(new Callable<Boolean>() {
            public Boolean call() {
                return classes.getChildCount() == 2;
            }
        });
        assertEquals("7", rule.server.last("/micro/previewTask/getClazzList").params.get("subjectId"));
        ((CheckBox) classes.getChildAt(0)).setChecked(true);
        ((CheckBox) classes.getChildAt(1)).setChecked(true);
        a.findViewById(R.id.tv_next).performClick();
        assertEquals("只能选择同年级布置！", ShadowToast.getTextOfLatestToast());

        ((CheckBox) classes.getChildAt(1)).setChecked(false);
        ((RadioButton) a.findViewById(R.id.rb_yes)).setChecked(true);
        ((RadioButton) a.findViewById(R.id.rb_today)).setChecked(true);
        a.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SecondAssignActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("classId"));
        assertEquals("1", next.getStringExtra("isSubmit"));
    }
}
