/*
 * Walks the add-content flow from course choice to chapter choice to the content editor. Each
 * screen is started by hand from the intent the previous one started, and picker results are
 * delivered back with receiveResult. Server replies are written per path before the screen that
 * calls them starts. The test then checks what was sent, ending with the updateContentNew request
 * that carries videos, files and knowledge points from every source.
 */
package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.lesson.R;
import com.lorbera.micro.manager.ui.CloudVideoSelectActivity;
import com.lorbera.micro.manager.ui.VideoEditActivity;
import com.lorbera.stub.server.StubServer;
import com.lorbera.user.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** 选课程 → 选课节 → 添加内容（原有视频、带来的视频、云端视频、本地附件上传、搜到的和手填的知识点） */
@RunWith(RobolectricTestRunner.class)
public class AddContentJobsTest extends LessonTestBase {
    /**
     * Path prefix shared by the micro-lesson teacher endpoints used here.
     */
    static final String L = "/micro/teacher/";

    @Test
    public void chooseCourseThenChapterThenAddContent() throws Exception {
        // Course m0 has ifAddContent "0" and is expected to be refused with a toast; m1 has "1"
        // and opens its chapters.
        reply(L + "pageListMicro", "{\"total\":2,\"datas\":[{\"id\":\"m0\",\"name\":\"无目录\",\"grade\":\"4\",\"ifAddContent\":\"0\",\"structure\":\"2\"},"
                + "{\"id\":\"m1\",\"name\":\"勾股定理\",\"grade\":\"4.5\",\"ifAddContent\":\"1\",\"structure\":\"2\"}]}");
        // These extras describe the clip brought into the flow; its URL must reach the final
        // videoList.
        LessonSelectActivity select = start(LessonSelectActivity.class, new Intent()
                .putExtra("file_name", "片段").putExtra("file_url", "http://v/clip.mp4").putExtra("file_time", 30L));
        RecyclerView courses = select.findViewById(R.id.recyclerview);
        MicroLessonJobsTest.awaitRows(rule, courses, 2);
        row(courses, 0).findViewById(R.id.tv_select).performClick();
        assertEquals("当前课程没有目录，请先在创建目录后再进行选择", ShadowToast.getTextOfLatestToast());
        row(courses, 1).findViewById(R.id.tv_select).performClick();
        Intent toChapters = shadowOf(select).getNextStartedActivityForResult().intent;
        // structure arrives from the server as the string "2" and is passed on as an int extra.
        assertEquals(2, toChapters.getIntExtra("structure", 0));

        // One unit with one chapter fills two rows, unit header first, so the chapter is at
        // position 1.
        reply(L + "getCatalogueByUpload", "[{\"name\":\"第一单元\",\"list\":[{\"id\":\"ch1\",\"name\":\"第一节\"}]}]");
        LessonAddActivity add = start(LessonAddActivity.class, toChapters);
        assertEquals("m1", sent(L + "getCatalogueByUpload", "microId"));
        RecyclerView chapters = add.findViewById(R.id.recyclerview);
        MicroLessonJobsTest.awaitRows(rule, chapters, 2);
        row(chapters, 1).findViewById(R.id.child_item_name).performClick();
        Intent toEdit = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals("ch1", toEdit.getStringExtra("id"));

        // Existing content c9 already has knowledge point k1 and video v1; both must still be
        // present in the update.
        reply(L + "getMicrolectureContentNew", "{\"id\":\"c9\",\"microlectureId\":\"m1\",\"ifOnline\":1,\"contentKnowledgeVOList\":[{\"id\":\"k1\",\"content\":\"勾股\"}],"
                + "\"microlectureContentChildList\":[{\"id\":\"v1\",\"name\":\"旧视频\",\"videoUrl\":\"http://v/old.mp4\"}],\"fileList\":[]}");
        reply(L + "getCloudVideoList", "[{\"name\":\"云视频\",\"fileUrl\":\"http://v/cloud.mp4\",\"duration\":60}]");
        VideoEditActivity edit = start(VideoEditActivity.class, toEdit);
        assertEquals("2", sent(L + "getMicrolectureContentNew", "type"));
        // 云端视频：选一条，改名后加入
        edit.findViewById(R.id.llSelectVideoForCloud).performClick();
        // The cloud picker is started by hand from the editor's request. Its result intent is then
        // handed back to the editor, since these activities are not linked by Robolectric.
        ShadowActivity.IntentForResult toCloud = shadowOf(edit).getNextStartedActivityForResult();
        CloudVideoSelectActivity cloud = start(CloudVideoSelectActivity.class, toCloud.intent);
        RecyclerView videos = cloud.findViewById(R.id.recyclerView);
        MicroLessonJobsTest.awaitRows(rule, videos, 1);
        row(videos, 0).performClick();
        shadowOf(edit).receiveResult(toCloud.intent, Activity.RESULT_OK, shadowOf(cloud).getResultIntent());
        // The chosen cloud video is renamed before it is confirmed, so the new name, not the cloud
        // name, is expected in videoList.
        type(edit, R.id.etEditVideoNewName, "云端一课");
        edit.findViewById(R.id.btnEditNameOk).performClick();
        // 本地附件：提交时经 ApiOther 上传到服务端替身
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.llSelectFile).performClick();
        File doc = new File(edit.getCacheDir(), "notes.pdf");
        Files.write(doc.toPath(), "pdf".getBytes());
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        // 搜知识点：服务端答两条，下拉列出两条，点一条加入已选并收起下拉
        reply(L + "pointLikeQuery", "[{\"id\":\"p1\",\"name\":\"勾股定理\"},{\"id\":\"p2\",\"name\":\"勾股数\"}]");
        type(edit, R.id.etPoint, "勾股");
        // The search request is only expected after the main looper clock moves on 600 ms.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("勾股", sent(L + "pointLikeQuery", "name"));
        ListView dropdown = edit.findViewById(R.id.lvSearchPoint);
        // The reply arrives asynchronously, so the test waits for the dropdown adapter to hold
        // both rows.
        rule.await(() -> dropdown.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, dropdown.getVisibility());
        assertEquals("勾股定理", text(dropdown.getAdapter().getView(0, null, dropdown), R.id.tvName));
        // Clicking the second row picks p2, which must be appended last to flPoint and close the
        // dropdown.
        dropdown.getAdapter().getView(1, null, dropdown).performClick();
        assertEquals(View.GONE, dropdown.getVisibility());
        ViewGroup chosen = edit.findViewById(R.id.flPoint);
        assertEquals("勾股数", text(chosen.getChildAt(chosen.getChildCount() - 1), R.id.tvFileName));
        // 手填的知识点
        type(edit, R.id.etPoint, "直角三角形");
        edit.findViewById(R.id.btnPointAdd).performClick();

        // Clearing the stored authorization time makes the upload fetch a new authorization. The
        // host points at baseUrl + /oss with dir lesson/, and /oss answers the upload itself.
        UserPreferences.setTimeAuthOther("0");
        reply("/teacher/Other/getAliyunOSSAuthorization", "{\"authorization\":{\"host\":\"" + rule.baseUrl + "/oss\",\"dir\":\"lesson/\"}}");
        reply("/oss", "{}");
        reply(L + "updateContentNew", "null");
        edit.findViewById(R.id.tvSubmit).performClick();
        StubServer.Req update = rule.awaitRequest(L + "updateContentNew");
        assertEquals("c9", update.params.get("id"));
        // Slashes may be escaped in the JSON string, so \/ is turned back into / before searching
        // for URLs.
        String sentVideos = update.params.get("videoList").replace("\\/", "/");
        assertTrue(sentVideos, sentVideos.contains("旧视频") && sentVideos.contains("http://v/clip.mp4") && sentVideos.contains("云端一课"));
        // The file URL is expected to be host plus dir plus file name, and the uploaded bytes must
        // land in the server's uploads folder.
        assertTrue(update.params.get("fileList").replace("\\/", "/").contains(rule.baseUrl + "/oss/lesson/notes.pdf"));
        assertTrue(new File(rule.server.dataDir(), "uploads/notes.pdf").isFile());
        // pointList must hold the existing k1, the searched p2 and the hand-typed text together.
        assertTrue(update.params.get("pointList").contains("\"k1\"") && update.params.get("pointList").contains("\"p2\"") && update.params.get("pointList").contains("直角三角形"));
    }

    /** Leaving the editor adds nothing and keeps the chapters; a saved draft closes them as added. */
    @Test
    public void backFromEditorThenSaveADraft() {
        reply(L + "getCatalogueByUpload", "[{\"name\":\"第一单元\",\"list\":[{\"id\":\"ch1\",\"name\":\"第一节\"}]}]");
        // Starts the chapter screen directly with the extras LessonSelectActivity would pass.
        LessonAddActivity add = start(LessonAddActivity.class, new Intent().putExtra("micro_id", "m1").putExtra("structure", 2).putExtra("file_url", "http://v/clip.mp4"));
        RecyclerView chapters = add.findViewById(R.id.recyclerview);
        MicroLessonJobsTest.awaitRows(rule, chapters, 2);
        row(chapters, 1).findViewById(R.id.child_item_name).performClick();
        Intent toEdit = shadowOf(add).getNextStartedActivityForResult().intent;
        // A cancelled editor result must leave the chapter screen open.
        shadowOf(add).receiveResult(toEdit, Activity.RESULT_CANCELED, null);
        assertFalse(add.isFinishing());

        // Content id "0" is served together with a reply for addContentNew.
        reply(L + "getMicrolectureContentNew", "{\"id\":\"0\",\"microlectureId\":\"m1\"}");
        reply(L + "addContentNew", "null");
        VideoEditActivity edit = start(VideoEditActivity.class, toEdit);
        // Waits until the content has been requested, so the draft tap acts on a loaded editor.
        rule.awaitRequest(L + "getMicrolectureContentNew");
        edit.findViewById(R.id.tvSubmitTemp).performClick();
        rule.await(edit::isFinishing);
        // The editor's own result code is forwarded; a saved draft gives RESULT_OK, which must
        // close the chapter screen with RESULT_OK.
        shadowOf(add).receiveResult(toEdit, shadowOf(edit).getResultCode(), null);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }
}
