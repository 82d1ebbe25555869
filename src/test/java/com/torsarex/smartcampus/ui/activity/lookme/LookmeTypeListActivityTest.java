/*
 * Robolectric test of the camera-type list's failure and retry path. A reply with code 1001 puts
 * its info text into the error view of the multi-state container. Retrying against a successful
 * reply lists two types, and tapping one opens class selection with its id as typeId.
 */
package com.torsarex.smartcampus.ui.activity.lookme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.torsarex.smartcampus.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LookmeTypeListActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void failedReplyIsShownThenRetryListsTypesAndATypeOpensClassSelect() {
        String types = "/teacher/lookme/listCameraType";
        rule.reply(types, "{\"code\":1001,\"info\":\"暂无权限\"}");
        LookmeTypeListActivity activity = Robolectric.buildActivity(LookmeTypeListActivity.class).setup().get();
        // The error view is fetched once and reused, because the retry button is inside it.
        View error = ((MultiStateView) activity.findViewById(R.id.multiStateView)).getView(MultiStateView.VIEW_STATE_ERROR);
        // The failure arrives asynchronously, so the test waits until the error view shows the
        // reply's info text.
        rule.await(() -> "暂无权限".equals(((TextView) error.findViewById(R.id.errorMsg)).getText().toString()));

        rule.reply(types, TestData.ok("[{\"id\":\"t1\",\"name\":\"教室\"},{\"id\":\"t2\",\"name\":\"校门\"}]"));
        // Retry sends the same request again, and it now gets the successful reply registered just
        // before.
        error.findViewById(R.id.retry).performClick();
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        rule.await(() -> rows.getAdapter().getItemCount() == 2);
        // Each row is itself a TextView holding the type name, so row 1 shows the second type.
        View row = TestData.row(rows, 1);
        assertEquals("校门", ((TextView) row).getText().toString());
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LookmeClazzSelectActivity.class.getName(), next.getComponent().getClassName());
        // The tapped type's id, t2, travels on as typeId, which the class-select and camera-list
        // screens then use.
        assertEquals("t2", next.getStringExtra("typeId"));
    }
}
