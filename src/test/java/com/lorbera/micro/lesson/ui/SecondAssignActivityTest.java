/*
 * Robolectric tests of SecondAssignActivity against the stubbed server from LessonTestBase. Each
 * endpoint gets a canned body through reply, and the activity is started with intent extras.
 * Clicks and hand-fed activity results stand in for the user, and sent and p read back parameters
 * of the recorded requests. The publish test picks a chapter in SelectLessonDirActivity, attaches
 * a photo, voice, cloud video and file, then publishes. The edit test loads task 9, removes its
 * video and checks the update request.
 */
package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbera.framework.TestData;
import com.lorbera.framework.model.FileModel;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.manager.model.RecordVideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Step 2 of assigning a preview task, and editing one. */
@RunWith(RobolectricTestRunner.class)
public class SecondAssignActivityTest extends LessonTestBase {
    /**
     * Prefix shared by the preview-task endpoints; publishTask, getPublishTaskInfo and
     * updatePublishTask are appended to it.
     */
    private static final String T = "/micro/previewTask/";

    /** Publish: empty is refused; chapter of the subject's lesson, its points, photo, voice, cloud video and file are sent. */
    @Test
    public void publish() throws Exception {
        // Prepared before the photo is attached, whose upload is later checked as a file under
        // rule.server.dataDir().
        TestData.oss(rule);
        // Two lessons with subjectIds 5 and 7; the catalogue request is expected for m2, the one
        // matching the intent's subjectId 7, before any row is clicked.
        reply("/micro/teacher/pageListMicro", "{\"total\":2,\"datas\":[{\"id\":\"m1\",\"name\":\"语文课\",\"subjectId\":\"5\"},{\"id\":\"m2\",\"name\":\"数学课\",\"subjectId\":\"7\"}]}");
        // One unit u1 holding one chapter c1 with one knowledge point; the picker waits for 2
        // rows, and clicking row 1 yields the c1 and u1 ids later seen in the publish request.
        reply("/micro/teacher/getCatalogue", "[{\"id\":\"u1\",\"name\":\"第一单元\",\"list\":[{\"id\":\"c1\",\"name\":\"第一节\",\"catalogueId\":\"u1\","
                + "\"microlectureContent\":{\"contentKnowledgeVOList\":[{\"content\":\"分数\",\"id\":\"k1\"}]}}]}]");
        // A body of null is all the publish call needs here; the test ends by waiting for the
        // activity to finish.
        reply(T + "publishTask", "null");
        // Assign flow: type 0 and no task id, unlike edit, which passes type 1 and id 9.
        final SecondAssignActivity a = start(SecondAssignActivity.class, new Intent().putExtra("type", 0).putExtra("classId", "11")
                .putExtra("lessonId", "3").putExtra("isSubmit", "1").putExtra("endDate", "2024-01-01 23:59").putExtra("termId", "t1").putExtra("subjectId", "7"));
        // With no description entered, publishing stops at a toast and sends nothing.
        a.findViewById(R.id.btn_pulish).performClick();
        assertEquals("您还没有输入内容哦", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.knowledge_point_add).performClick();
        // The captured intent is used both to start the picker and to match its result back to the
        // request.
        Intent pick = Shadows.shadowOf(a).getNextStartedActivity();
        Activity s = start(SelectLessonDirActivity.class, pick);
        final RecyclerView dir = s.findViewById(R.id.recyclerView);
        rule.await(() -> dir.getAdapter().getItemCount() == 2);
        assertEquals("m2", sent("/micro/teacher/getCatalogue", "microId"));
        row(dir, 1).performClick();
        Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(s).getResultIntent());
        assertEquals("分数", text(row((RecyclerView) a.findViewById(R.id.recyclerView), 0), R.id.tv_knowledge_content));

        File image = new File(a.getCacheDir(), "pic.png");
        // A real 8x8 PNG on disk, so the photo has bytes to upload.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
        ArrayList<String> photos = new ArrayList<>();
        photos.add(image.getAbsolutePath());
        // Results go straight to onActivityResult with the request codes the activity handles: a
        // select_result path list, a voice with url, second and filePath, and at 106 a FileModel.
        a.onActivityResult(1112, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", photos));
        a.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("url", "http://oss/v.mp3").putExtra("second", 5).putExtra("filePath", "/v.mp3"));
        a.findViewById(R.id.ll_addVedio).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_picture).getVisibility());
        // This option starts another activity; its result brings a RecordVideoModel under "data".
        sheet.findViewById(R.id.tv_classvideo).performClick();
        Shadows.shadowOf(a).receiveResult(Shadows.shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", new Gson().fromJson("{\"name\":\"课堂.mp4\",\"fileUrl\":\"http://oss/c.mp4\",\"fileSize\":\"30\"}", RecordVideoModel.class)));
        a.onActivityResult(106, Activity.RESULT_OK, new Intent().putExtra("fileModel", new Gson().fromJson("{\"name\":\"教案.pdf\",\"filePath\":\"http://oss/f.pdf\",\"size\":\"2.5KB\"}", FileModel.class)));
        // Waiting for submitDialog to close means the photo upload is done before publishing.
        rule.await(() -> !a.submitDialog.isShowing());
        assertTrue(new File(rule.server.dataDir(), "uploads/pic.png").isFile());
        type(a, R.id.ed_taskcontent, "读课文");
        Thread.sleep(1000); // 发布键一秒内的第二次点击被忽略
        a.findViewById(R.id.btn_pulish).performClick();

        assertEquals("读课文", p("description"));
        assertEquals("11", p("clazzIds"));
        assertEquals("c1u1m2", p("chapterId") + p("catalogueId") + p("microId"));
        // The assign flow sends the point with id "0", not k1; the edit test shows k1 kept.
        assertEquals("[{\"id\":\"0\",\"content\":\"分数\"}]", p("knowledgeContent"));
        assertTrue(p("images").contains("\"filePath\":\"" + rule.baseUrl + "/uploads/pic.png\""));
        // The voice's 5 seconds travel as its fileName.
        assertTrue(p("voices").contains("\"fileName\":\"5\",\"filePath\":\"http://oss/v.mp3\""));
        assertTrue(p("videos").contains("\"filePath\":\"http://oss/c.mp4\",\"fileSize\":\"30\",\"fileType\":\"mp4\""));
        // The FileModel size "2.5KB" arrives as fileSize "25".
        assertTrue(p("files").contains("\"fileSize\":\"25\",\"fileType\":\"pdf\""));
        rule.await(a::isFinishing);
    }

    /** What the publish request held under the key, with org.json's escaped slashes put back. */
    private String p(String key) {
        return sent(T + "publishTask", key).replace("\\/", "/");
    }

    /** Edit: the task loads; a removed video is no longer sent; the update goes to the task's id. */
    @Test
    public void edit() {
        // Task 9 holds one video and one knowledge point k1 and nothing else.
        reply(T + "getPublishTaskInfo", "{\"id\":\"9\",\"description\":\"旧内容\",\"videoList\":[{\"file_name\":\"a.mp4\",\"file_path\":\"http://oss/a.mp4\"}],\"fileList\":[],\"voiceList\":[],\"imageList\":[],"
                + "\"previewTaskKnowledgeVOList\":[{\"id\":\"k1\",\"content\":\"分数\"}]}");
        reply(T + "updatePublishTask", "null");
        final SecondAssignActivity a = start(SecondAssignActivity.class, new Intent().putExtra("id", "9").putExtra("type", 1));
        // Loading is asynchronous, so the test waits for the old description to be bound.
        rule.await(() -> "旧内容".equals(text(a.getWindow().getDecorView(), R.id.ed_taskcontent)));
        // Both task endpoints take the id under the capitalised key "Id".
        assertEquals("9", sent(T + "getPublishTaskInfo", "Id"));
        ViewGroup videos = a.findViewById(R.id.ll_video);
        // The loaded video's row is taken as the last child of ll_video, and its delete icon
        // removes it.
        videos.getChildAt(videos.getChildCount() - 1).findViewById(R.id.im_delect).performClick();
        a.findViewById(R.id.btn_pulish).performClick();
        assertEquals("9", sent(T + "updatePublishTask", "Id"));
        // After the delete, videos is sent as an empty array, while the knowledge point passes
        // through unchanged.
        assertEquals("[]", sent(T + "updatePublishTask", "videos"));
        assertEquals("[{\"id\":\"k1\",\"content\":\"分数\"}]", sent(T + "updatePublishTask", "knowledgeContent"));
    }
}
