package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ServerRule;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.manager.model.ContentKnowledgeVOList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeEditingActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private Activity start() {
        ArrayList<ContentKnowledgeVOList> list = new ArrayList<>();
        list.add(new ContentKnowledgeVOList("分数", "k1"));
        list.add(new ContentKnowledgeVOList("小数", "k2"));
        return Robolectric.buildActivity(KnowledgeEditingActivity.class, new Intent()
                .putParcelableArrayListExtra("list", list).putExtra("chapterId", "c1")).setup().get();
    }

    /** E3: edit a point, add one, leave one blank; with synchronization on, save uploads the kept points, then returns them. */
    @Test
    public void saveWithSynchronizationUploadsKeptPoints() {
        rule.reply("/micro/previewTask/synchronousKnowledget", "{\"code\":1000,\"info\":\"ok\",\"result\":\"ok\"}");
        Activity activity = start();
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        ((EditText) Views.row(rv, 0).findViewById(R.id.content)).setText("分数加法");
        activity.findViewById(R.id.add_knowledge).performClick();
        activity.findViewById(R.id.add_knowledge).performClick();
        ((EditText) Views.row(rv, 2).findViewById(R.id.content)).setText("通分");
        Views.row(rv, 3);
        activity.findViewById(R.id.synchronization).performClick();
        activity.findViewById(R.id.save).performClick();

        assertEquals("[{\"content\":\"分数加法\"},{\"content\":\"小数\"},{\"content\":\"通分\"}]",
                rule.awaitRequest("/micro/previewTask/synchronousKnowledget").params.get("pointContent"));
        assertEquals("c1", rule.server.last("/micro/previewTask/synchronousKnowledget").params.get("chapterId"));
        rule.await(activity::isFinishing);
        ArrayList<ContentKnowledgeVOList> result = Shadows.shadowOf(activity).getResultIntent().getParcelableArrayListExtra("list");
        assertEquals(3, result.size());
    }

    /** Without synchronization nothing is sent; a confirmed delete removes the row. */
    @Test
    public void deleteThenSaveWithoutSynchronizationReturnsAtOnce() {
        Activity activity = start();
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        Views.row(rv, 0).findViewById(R.id.del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.save).performClick();

        assertTrue(activity.isFinishing());
        assertNull(rule.server.last("/micro/previewTask/synchronousKnowledget"));
        ArrayList<ContentKnowledgeVOList> result = Shadows.shadowOf(activity).getResultIntent().getParcelableArrayListExtra("list");
        assertEquals(1, result.size());
        assertEquals("小数", result.get(0).getContent());
    }
}
