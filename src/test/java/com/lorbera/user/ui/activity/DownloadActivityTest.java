/*
 * Robolectric test of DownloadActivity. It logs in, stores three download entries under key u1
 * (two visible entries backed by real empty files and one hidden entry), then opens the screen. It
 * checks newest-first order, that a tap starts an ACTION_VIEW intent, and that select-all in edit
 * mode deletes both files. The hidden entry stays stored, and the page returns to browse mode with
 * an empty list.
 */
package com.lorbera.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.user.DownloadPreferences;
import com.lorbera.user.R;
import com.lorbera.user.model.DownloadModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void listsNewestFirstThenSelectAllDeletesTheFiles() throws Exception {
        // Login state is set before the download store is initialised and the activity is built.
        TestData.login();
        DownloadPreferences.init(RuntimeEnvironment.getApplication());
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "download");
        dir.mkdirs();
        File a = new File(dir, "a.pdf"), b = new File(dir, "b.doc");
        // Both files must exist so that the test can later prove the delete removed them from
        // disk.
        a.createNewFile();
        b.createNewFile();
        List<DownloadModel> stored = new Gson().fromJson("[{\"url\":\"u/a\",\"path\":\"" + a + "\",\"showInMyDownload\":true},"
                + "{\"url\":\"u/h\",\"path\":\"" + dir + "/h.txt\",\"showInMyDownload\":false},"
                + "{\"url\":\"u/b\",\"path\":\"" + b + "\",\"showInMyDownload\":true}]", new TypeToken<List<DownloadModel>>() {
        }.getType());
        DownloadPreferences.setList("u1", stored);

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Only two rows show, because the entry with showInMyDownload false is left out of the
        // list.
        rule.await(() -> list.getAdapter().getItemCount() == 2);
        // b.doc was stored last but is listed first, which gives newest-first order.
        assertEquals("b.doc", ((TextView) TestData.row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        TestData.row(list, 0).performClick();
        // Tapping a row in browse mode opens the file through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        Button delete = activity.findViewById(R.id.delete);
        TestData.titleRight(activity).performClick();
        assertEquals("取消", TestData.titleRight(activity).getText().toString());
        // The edit button becomes cancel, and delete stays disabled until something is selected.
        assertFalse(delete.isEnabled());
        activity.findViewById(R.id.ll_select_all).performClick();
        // Select all checks both visible rows, so the label counts 2.
        assertEquals("删除(2)", delete.getText().toString());
        delete.performClick();

        assertFalse(a.exists() || b.exists());
        // the hidden entry stays stored; the list is reloaded empty and the page is back in browse mode
        assertEquals(1, DownloadPreferences.getList("u1").size());
        assertEquals("编辑", TestData.titleRight(activity).getText().toString());
        rule.await(() -> list.getAdapter().getItemCount() == 0);
        // With nothing left to select, delete is disabled again.
        assertTrue(!delete.isEnabled());
    }
}
