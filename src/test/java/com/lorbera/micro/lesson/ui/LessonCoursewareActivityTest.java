package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbera.framework.ServerRule;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonCoursewareModel;
import com.lorbera.micro.lesson.ui.adapter.LessonCoursewareAdapter;
import com.lorbera.user.DownloadPreferences;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LessonCoursewareActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void user() {
        DownloadPreferences.init(RuntimeEnvironment.getApplication());
        UserPreferences.setUserInfo(new Gson().fromJson("{\"userId\":\"u1\"}", UserModel.class));
        Shadows.shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
    }

    private Activity start(String path) {
        ArrayList<LessonCoursewareModel> files = new ArrayList<>();
        files.add(new Gson().fromJson("{\"file_name\":\"教案.pdf\",\"file_size\":\"2048\",\"file_path\":\"" + path + "\"}", LessonCoursewareModel.class));
        return Robolectric.buildActivity(lessonCoursewareActivity.class, new Intent().putParcelableArrayListExtra("fileList", files)).setup().get();
    }

    /** E9: tapping an attachment downloads it into the user's folder, records it and opens it with a viewer. */
    @Test
    public void downloadAndOpen() throws Exception {
        File served = new File(rule.server.dataDir(), "uploads/plan.pdf");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), "%PDF-1.4".getBytes());
        Activity a = start(rule.baseUrl + "/uploads/plan.pdf");
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        assertEquals("教案.pdf", ((TextView) Views.row(rv, 0).findViewById(R.id.tv_title)).getText().toString());
        Views.row(rv, 0).performClick();

        final org.robolectric.shadows.ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        rule.await(() -> app.peekNextStartedActivity() != null);
        Intent view = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        File saved = new File(DownloadPreferences.getList("u1").get(0).getPath());
        assertEquals("教案.pdf", saved.getName());
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(saved.toPath())));

        // 再点一次：已下载的文件直接打开，不再请求
        rule.server.clearRequests();
        Views.row(rv, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(rule.server.requests().isEmpty());
        assertEquals(Intent.ACTION_VIEW, app.getNextStartedActivity().getAction());
    }

    /** An attachment without an address is not downloaded; an empty list shows the empty state. */
    @Test
    public void missingPathAndEmptyList() {
        Activity a = start("");
        Views.row((RecyclerView) a.findViewById(R.id.recyclerview), 0).performClick();
        assertEquals("找不到文件地址", ShadowToast.getTextOfLatestToast());
        assertNull(DownloadPreferences.getList("u1"));
        a = Robolectric.buildActivity(lessonCoursewareActivity.class).setup().get();
        assertNull(((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter());
    }

    /** The icon follows the suffix after the last dot, ignoring case. */
    @Test
    public void iconBySuffix() {
        assertEquals(R.drawable.file_type_word, LessonCoursewareAdapter.getIconResourceId("Plan.DOCX"));
        assertEquals(R.drawable.file_type_pdf, LessonCoursewareAdapter.getIconResourceId("pdf"));
        assertEquals(R.drawable.file_type_null, LessonCoursewareAdapter.getIconResourceId("a.zip"));
    }
}
