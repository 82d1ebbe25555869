/*
 * Runs the lesson detail screens against canned server answers: the catalogue and its knowledge
 * editor, leader scoring, courseware download, the directory tab with its player, the feedback
 * list, class and student statistics, search and the lecturer profile. Each test registers replies
 * first, starts one activity with the extras it reads, waits for an adapter or a row count, then
 * checks the parameters sent and the views or intents that result. The application shadow records
 * popups and started activities that are not reached through one activity's shadow, such as the
 * viewer opened for a downloaded file.
 */
package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lorbera.framework.ui.activity.NativeWebActivity;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonCoursewareModel;
import com.lorbera.micro.manager.model.ContentKnowledgeVOList;
import com.lorbera.user.DownloadPreferences;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Lesson detail pages: the directory, knowledge points, scores, attachments, feedback, class statistics, search and the lecturer. */
@RunWith(RobolectricTestRunner.class)
public class LessonPagesTest extends LessonTestBase {
    /**
     * One unit holding c1, with an empty knowledge list and two videos, and c2 with no content;
     * flattened that is unit, chapter, two videos, chapter.
     */
    private static final String CATALOGUE = "[{\"id\":\"u1\",\"name\":\"第一单元\",\"list\":[{\"id\":\"c1\",\"name\":\"第一节\",\"microlectureContent\":"
            + "{\"contentKnowledgeVOList\":[],\"microlectureContentChildList\":[{\"name\":\"视频一\",\"videoUrl\":\"http://v/1.mp4\"},{\"name\":\"视频二\",\"videoUrl\":\"http://v/2.mp4\"}]}},"
            + "{\"id\":\"c2\",\"name\":\"第二节\"}]}]";
    /**
     * Application shadow used for the latest popup window and for activities started from the
     * application context.
     */
    private final ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());

    /** Unit, chapter, its videos, chapter in one list; edit opens the knowledge editor; a video returns position + 2. */
    @Test
    public void catalogue() {
        reply("/micro/teacher/getCatalogue", CATALOGUE);
        Activity a = start(LessonDirActivity.class, new Intent().putExtra("microId", "m1"));
        final RecyclerView rv = a.findViewById(R.id.ry_lesson_dir);
        rule.await(() -> rv.getAdapter() != null);
        assertEquals("m1", sent("/micro/teacher/getCatalogue", "microId"));
        // Five rows: the unit, c1, its two videos and c2.
        assertEquals(5, rv.getAdapter().getItemCount());
        // The last row, c2 with no content, is drawn in grey 0xFF999999.
        assertEquals(0xFF999999, ((TextView) row(rv, 4).findViewById(R.id.tv_name)).getCurrentTextColor());
        // The edit button on chapter c1 opens a popup whose knowledge entry starts the editor.
        row(rv, 1).findViewById(R.id.edit).performClick();
        app.getLatestPopupWindow().getContentView().findViewById(R.id.knowledge_editing).performClick();
        assertEquals(KnowledgeEditingActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Row 3 is the second video; its result carries adapter position 3 plus 2, which is 5.
        row(rv, 3).performClick();
        assertEquals(5, Shadows.shadowOf(a).getResultIntent().getIntExtra("position", 0));
    }

    /** With synchronization on, save uploads the points left after dropping blanks, then returns them. */
    @Test
    public void knowledgePoints() {
        reply("/micro/previewTask/synchronousKnowledget", "\"ok\"");
        ArrayList<ContentKnowledgeVOList> list = new ArrayList<>();
        list.add(new ContentKnowledgeVOList("分数", "k1"));
        // One saved point k1 is passed in, then two empty rows are added, giving three rows.
        Activity a = start(KnowledgeEditingActivity.class, new Intent().putParcelableArrayListExtra("list", list).putExtra("chapterId", "c1"));
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        a.findViewById(R.id.add_knowledge).performClick();
        a.findViewById(R.id.add_knowledge).performClick();
        ((TextView) row(rv, 1).findViewById(R.id.content)).setText("通分");
        // Row 2 is left blank, so save has to drop it.
        row(rv, 2);
        // Turning synchronization on is what makes save upload the points.
        a.findViewById(R.id.synchronization).performClick();
        a.findViewById(R.id.save).performClick();
        // Three rows become two objects: the blank is dropped and each point is sent with its
        // content only.
        assertEquals("[{\"content\":\"分数\"},{\"content\":\"通分\"}]", sent("/micro/previewTask/synchronousKnowledget", "pointContent"));
        assertEquals("c1", sent("/micro/previewTask/synchronousKnowledget", "chapterId"));
        rule.await(a::isFinishing);
        // The returned list matches what was uploaded: two points.
        assertEquals(2, Shadows.shadowOf(a).getResultIntent().getParcelableArrayListExtra("list").size());
    }

    /** The total follows the scores, a score above the maximum is put back, submit sends every score. */
    @Test
    public void leaderScoring() {
        // Two questions whose maxima are 10 and 5; the second has no sort or text.
        reply("/micro/teacher/questionComment/list", "[{\"id\":1,\"sort\":1,\"question\":\"内容准确\",\"score\":10},{\"id\":2,\"score\":5}]");
        reply("/micro/teacher/questionComment/addComment", "[]");
        Activity a = start(BossQuestionActivity.class, new Intent().putExtra("microId", "m1").putExtra("chapterId", "c1").putExtra("teacherId", "t1"));
        final RecyclerView rv = a.findViewById(R.id.ry_question);
        rule.await(() -> rv.getAdapter().getItemCount() == 2);
        // The title is the sort number, a dot, the question, then its maximum score in brackets.
        assertEquals("1.内容准确(10分)", text(row(rv, 0), R.id.tv_title));
        ((TextView) row(rv, 0).findViewById(R.id.et_score)).setText("8");
        ((TextView) row(rv, 1).findViewById(R.id.et_score)).setText("4");
        // The total is recomputed as each score changes: 8 + 4 = 12.
        assertEquals("12", text(a.getWindow().getDecorView(), R.id.tv_total_score));
        ((TextView) row(rv, 1).findViewById(R.id.et_score)).setText("7");
        // 7 exceeds the second question's maximum of 5, so it is refused with a toast and the
        // field goes back to 4.
        assertEquals("打分超出范围！", ShadowToast.getTextOfLatestToast());
        assertEquals("4", text(row(rv, 1), R.id.et_score));
        a.findViewById(R.id.tv_submit).performClick();
        // Each score goes out as its id and score only, in list order.
        assertEquals("[{\"id\":1,\"score\":8},{\"id\":2,\"score\":4}]", sent("/micro/teacher/questionComment/addComment", "json"));
        assertEquals("t1", sent("/micro/teacher/questionComment/addComment", "teacherId"));
    }

    /** When the list fails to load, submit sends nothing and the screen stays. */
    @Test
    public void leaderScoringListFailed() {
        // No reply is registered for the question list, so loading fails and an alert appears.
        Activity a = start(BossQuestionActivity.class, new Intent().putExtra("microId", "m1").putExtra("chapterId", "c1").putExtra("teacherId", "t1"));
        rule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        a.findViewById(R.id.tv_submit).performClick();
        // With no questions loaded, submit sends nothing.
        assertNull(rule.server.last("/micro/teacher/questionComment/addComment"));
    }

    /** An attachment downloads into the user's folder and opens in a viewer; a second tap opens it without a request. */
    @Test
    public void attachmentDownloadAndOpen() throws Exception {
        // DownloadPreferences needs the application before getList can read the saved downloads.
        DownloadPreferences.init(RuntimeEnvironment.getApplication());
        UserPreferences.setUserInfo(new Gson().fromJson("{\"userId\":\"u1\"}", UserModel.class));
        // The pdf mapping lets the activity derive the viewer intent's type from the file
        // extension.
        Shadows.shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        // The file lives in the server's data directory so fetching /uploads/plan.pdf from baseUrl
        // returns these bytes.
        File served = new File(rule.server.dataDir(), "uploads/plan.pdf");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), "%PDF-1.4".getBytes());
        ArrayList<LessonCoursewareModel> files = new ArrayList<>();
        files.add(new Gson().fromJson("{\"file_name\":\"教案.pdf\",\"file_size\":\"2048\",\"file_path\":\"" + rule.baseUrl + "/uploads/plan.pdf\"}", LessonCoursewareModel.class));
        Activity a = start(lessonCoursewareActivity.class, new Intent().putParcelableArrayListExtra("fileList", files));
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        assertEquals("教案.pdf", text(row(rv, 0), R.id.tv_title));
        row(rv, 0).performClick();
        // The download finishes after the click returns, so the test waits for the viewer to be
        // started.
        rule.await(() -> app.peekNextStartedActivity() != null);
        Intent view = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer is handed a content URI, not a raw file path.
        assertEquals("content", view.getData().getScheme());
        // The saved download is recorded under user u1 and holds exactly the served bytes.
        File saved = new File(DownloadPreferences.getList("u1").get(0).getPath());
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(saved.toPath())));
        rule.server.clearRequests();
        row(rv, 0).performClick();
        // Runs any posted work before checking that the second tap made no request.
        ShadowLooper.idleMainLooper();
        assertTrue(rule.server.requests().isEmpty());
        assertEquals(Intent.ACTION_VIEW, app.getNextStartedActivity().getAction());
    }

    /** The directory tab loads once the intro is in; a chosen video plays in the host and is highlighted. */
    @Test
    public void directoryTab() {
        // The intro has to load before the directory tab asks for the catalogue.
        reply("/micro/teacher/getMicroInfo", "{\"id\":\"m1\",\"name\":\"分数的加减\"}");
        reply("/micro/teacher/getCatalogue", CATALOGUE);
        Activity a = start(LessonDetailActivity.class, new Intent().putExtra("micro_id", "m1"));
        final RecyclerView rv = a.findViewById(R.id.recyclerview);
        rule.await(() -> rv.getAdapter() != null);
        // Three rows here, the unit, c1 and c2, because this adapter shows a chapter's videos
        // inside its row under ll_videos.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("第一单元", text(row(rv, 0), R.id.tv_name));
        ((ViewGroup) row(rv, 1).findViewById(R.id.ll_videos)).getChildAt(1).performClick();
        assertEquals("视频二", text(a.getWindow().getDecorView(), R.id.tv_video_title));
        // The second video's URL is set on the host screen's VideoView.
        assertEquals("http://v/2.mp4", Shadows.shadowOf((android.widget.VideoView) a.findViewById(R.id.video_view)).getVideoURIString());
        TextView playing = (TextView) ((ViewGroup) row(rv, 1).findViewById(R.id.ll_videos)).getChildAt(1);
        // The playing video's label takes the lesson_dir_video_playing color.
        assertEquals(a.getResources().getColor(R.color.lesson_dir_video_playing), playing.getCurrentTextColor());
    }

    /** The feedback page lists its two rows. */
    @Test
    public void feedbackPage() {
        Activity a = start(StudentFeedbackActivity.class, new Intent().putExtra("title", "学生反馈"));
        // No reply is registered for this page, yet it shows two rows.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** Classes load, then students; another class reloads; a student opens the statistics page for both. */
    @Test
    public void learningAnalysis() {
        // Two classes; students load for the first class, k1, without any choice.
        reply("/micro/transcribe/listUserClazz", "[{\"clazzId\":\"k1\",\"clazzName\":\"一班\"},{\"clazzId\":\"k2\",\"clazzName\":\"二班\"}]");
        reply("/teacher/user/listStudentInClazz", "[{\"studentId\":\"s1\"},{\"studentId\":\"s2\"}]");
        Activity a = start(LearningAnalysisStudentActivity.class, new Intent().putExtra("jumpUrl", "micro-statistics"));
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        rule.await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("k1", sent("/teacher/user/listStudentInClazz", "clazzId"));
        // The title shows the current class and opens the class picker when tapped.
        assertEquals("一班", text(a.getWindow().getDecorView(), R.id.tv_title_bar));
        rule.server.clearRequests();
        a.findViewById(R.id.tv_title_bar).performClick();
        View pop = app.getLatestPopupWindow().getContentView();
        // Picking the second class in the popup reloads students for k2.
        row((RecyclerView) pop.findViewById(R.id.recyclerView), 1).performClick();
        assertEquals("k2", sent("/teacher/user/listStudentInClazz", "clazzId"));
        rule.await(() -> rv.getAdapter().getItemCount() == 2);
        row(rv, 1).performClick();
        Intent web = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(NativeWebActivity.class.getName(), web.getComponent().getClassName());
        // The jumpUrl extra becomes the page query parameter of the web URL.
        assertEquals("micro-statistics", Uri.parse(web.getStringExtra("url")).getQueryParameter("page"));
        // params carries the chosen student s2 and the class selected at that moment.
        Map<?, ?> params = (Map<?, ?>) web.getSerializableExtra("params");
        assertEquals("s2", params.get("studentId"));
        assertEquals("二班", params.get("clazzName"));
    }

    /** A submitted query lists lessons; a row opens the lesson with its classes; the lecturer tab searches again with type 2. */
    @Test
    public void search() {
        // One lesson linked to two classes through its comma-separated classIds and className.
        reply("/micro/teacher/queryPageListMicro", "{\"total\":1,\"datas\":[{\"id\":\"m7\",\"name\":\"分数的通分\",\"grade\":\"4.5\",\"classIds\":\"3,7\",\"className\":\"一班,二班\"}]}");
        Activity a = start(SearchActivity.class, new Intent());
        type(a, R.id.et_search, "通分");
        ((TextView) a.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Submitting with the search action sends the typed text as name.
        assertEquals("通分", sent("/micro/teacher/queryPageListMicro", "name"));
        final RecyclerView rv = a.findViewById(R.id.recyclerview_notice);
        rule.await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("分数的通分", text(row(rv, 0), R.id.tv_name));
        row(rv, 0).performClick();
        Intent detail = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("m7", detail.getStringExtra("micro_id"));
        // classSelect holds one entry per class id, 3 and 7.
        assertEquals(2, ((List) detail.getSerializableExtra("classSelect")).size());
        rule.server.clearRequests();
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(1).select();
        // The second tab repeats the query with type 2.
        assertEquals("2", sent("/micro/teacher/queryPageListMicro", "type"));
    }

    /** The lecturer's profile (missing introduction shows 暂无) and lessons; a lesson opens its detail. */
    @Test
    public void lecturer() {
        // No teacherIntroduction field, so the intro falls back to 暂无; the lessons sit under
        // microList.rows.
        reply("/micro/teacher/getTeacherInfo", "{\"teacherName\":\"王老师\",\"subjectName\":\"数学\",\"teacherAchievement\":\"市优质课\","
                + "\"microList\":{\"rows\":[{\"id\":\"m8\",\"name\":\"小数\",\"grade\":\"5\"}]}}");
        Activity a = start(LecturerDetailActivity.class, new Intent().putExtra("teacher_id", "t1"));
        final RecyclerView rv = a.findViewById(R.id.recyclerview);
        rule.await(() -> rv.getAdapter() != null);
        assertEquals("t1", sent("/micro/teacher/getTeacherInfo", "teacherId"));
        View page = a.getWindow().getDecorView();
        assertEquals("王老师", text(page, R.id.tv_name));
        assertEquals("暂无", text(page, R.id.tv_intro));
        assertEquals("市优质课", text(page, R.id.tv_achievement));
        row(rv, 0).performClick();
        // A lesson row passes its id as micro_id.
        assertEquals("m8", Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("micro_id"));
    }
}
