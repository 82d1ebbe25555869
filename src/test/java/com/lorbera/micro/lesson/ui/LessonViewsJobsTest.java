/*
 * These Robolectric tests cover four screens: the leader's list of one teacher's lessons, the list
 * of lessons that use a clip or recorded material, the lesson detail with chapters and per-chapter
 * statistics, and task details by class and by student. Each test queues replies before starting
 * the screen, because the screen requests data as it starts. It then checks the parameters sent
 * and waits for rows with awaitRows. Finally it clicks rows and reads the extras of the next
 * started activity.
 */
package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.ClassSelectModel;
import com.lorbera.user.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/** 领导看某老师的课程、素材被哪些课程使用、课程详情（章节与统计）、任务详情（按班、按学生） */
@RunWith(RobolectricTestRunner.class)
public class LessonViewsJobsTest extends LessonTestBase {
    /**
     * Prefix shared by the teacher endpoints; the term list, clip, transcribe and previewTask
     * endpoints are written out in full.
     */
    static final String L = "/micro/teacher/";

    @Test
    public void leaderSeesOneTeachersLessonsOfTheChosenTerm() {
        // Only the second term has ifSeleted 1, so the list request is expected to carry t2, not
        // the first term t1.
        reply("/micro/teacherH5/getTermList", "[{\"id\":\"t1\",\"name\":\"上学期\",\"ifSeleted\":0},{\"id\":\"t2\",\"name\":\"下学期\",\"ifSeleted\":1}]");
        // classIds and className each hold two comma-separated entries, paired by position, so
        // index 1 of the detail's class list is c2 with name 二班.
        reply(L + "leaderPageListMicro", "{\"total\":1,\"datas\":[{\"id\":\"m1\",\"name\":\"勾股定理\",\"teacherId\":\"T9\",\"classIds\":\"c1,c2\",\"className\":\"一班,二班\",\"grade\":\"4\",\"ifOnline\":\"1\",\"structure\":\"1\"}]}");
        // The teacheName extra is shown in the header with 的课程 appended, as the next assertion
        // checks.
        MainMicroLeaderActivity a = start(MainMicroLeaderActivity.class, new Intent().putExtra("teacherId", "T9").putExtra("teacheName", "王老师"));
        assertEquals("王老师的课程", text(a.getWindow().getDecorView(), R.id.teache_name));
        // sent waits for the list request; the next line can then read the same request through
        // last without waiting again.
        assertEquals("t2", sent(L + "leaderPageListMicro", "termId"));
        assertEquals("T9", rule.server.last(L + "leaderPageListMicro").params.get("teacherId"));
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        MicroLessonJobsTest.awaitRows(rule, rv, 1);
        row(rv, 0).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call after tv_add
        // sees only the add screen's intent.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("T9", detail.getStringExtra("teacher_id"));
        assertEquals("二班", ((List<ClassSelectModel>) detail.getSerializableExtra("classSelect")).get(1).getName());
        // The tv_add button inside the row starts LessonAddActivity instead of the detail screen.
        row(rv, 0).findViewById(R.id.tv_add).performClick();
        assertEquals(LessonAddActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leaderOpensALessonWithoutAGradeAndWithFewerClassNamesThanIds() {
        reply("/micro/teacherH5/getTermList", "[{\"id\":\"t1\",\"name\":\"上学期\",\"ifSeleted\":1}]");
        // This lesson has no grade and no teacherId, and className names only one class for two
        // ids.
        reply(L + "leaderPageListMicro", "{\"total\":1,\"datas\":[{\"id\":\"m1\",\"name\":\"勾股定理\",\"classIds\":\"c1,c2\",\"className\":\"一班\",\"structure\":\"1\"}]}");
        MainMicroLeaderActivity a = start(MainMicroLeaderActivity.class, new Intent().putExtra("teacherId", "T9"));
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        MicroLessonJobsTest.awaitRows(rule, rv, 1);
        assertEquals("勾股定理", text(row(rv, 0), R.id.tv_name));
        row(rv, 0).performClick();
        List<ClassSelectModel> classes = (List<ClassSelectModel>) shadowOf(a).getNextStartedActivity().getSerializableExtra("classSelect");
        // The id without a matching name still yields an entry, here c2, whose name is the empty
        // string.
        assertEquals("c2", classes.get(1).getId());
        assertEquals("", classes.get(1).getName());
    }

    @Test
    public void lessonsThatUseAClipAndAnUnusedMaterial() {
        // One lesson with one chapter; three adapter items are awaited, and row 1 is the chapter
        // row checked below.
        reply("/micro/videoClip/getListMaterialUse", "[{\"microId\":\"m1\",\"name\":\"勾股定理\",\"classIds\":\"c1\",\"className\":\"一班\",\"grade\":\"4.5\","
                + "\"teacherRecordedMaterialChapterVOS\":[{\"name\":\"第一节\"}]}]");
        // With isClip true the screen queries the videoClip endpoint; the second start below omits
        // it and the transcribe endpoint is queried instead.
        HaveJoinedLessonActivity a = start(HaveJoinedLessonActivity.class, new Intent().putExtra("isClip", true).putExtra("id", "clip7"));
        assertEquals("clip7", sent("/micro/videoClip/getListMaterialUse", "id"));
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        MicroLessonJobsTest.awaitRows(rule, rv, 3);
        // 章节行带上所属课程的班级与课程 id
        row(rv, 1).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        // The chapter row carries its lesson's microId, m1, as micro_id, and its lesson's classIds
        // as the classSelect list.
        assertEquals("m1", detail.getStringExtra("micro_id"));
        assertEquals("c1", ((List<ClassSelectModel>) detail.getSerializableExtra("classSelect")).get(0).getId());

        // An empty array is expected to switch the MultiStateView to its empty state rather than
        // show rows.
        reply("/micro/transcribe/getListMaterialUse", "[]");
        final HaveJoinedLessonActivity unused = start(HaveJoinedLessonActivity.class, new Intent().putExtra("id", "rec1"));
        // await polls the condition, because the reply arrives asynchronously after start.
        rule.await(() -> ((MultiStateView) unused.findViewById(R.id.multiStateView)).getView(MultiStateView.VIEW_STATE_EMPTY).getVisibility() == View.VISIBLE);
    }

    @Test
    public void lessonDetailShowsChaptersAndStatisticsOfTheFirstClass() {
        UserPreferences.setCurrentUserRole(null); // 老师（非领导）才看得到统计
        reply(L + "getMicroInfo", "{\"id\":\"m1\",\"name\":\"勾股定理\",\"introduceText\":\"简介\",\"studyNumber\":12}");
        reply(L + "getSubjectRepresentative", "{\"studentId\":\"s1\",\"name\":\"小明\"}");
        // One unit with two chapters, the first holding two videos. Rows 1, 3, 5 and 6 are checked
        // below as the representative, chapter 1, its second video and chapter 2.
        reply(L + "getCatalogue", "[{\"id\":\"u1\",\"name\":\"第一单元\",\"list\":[{\"id\":\"ch1\",\"name\":\"直角\",\"sort\":1,\"ifOnline\":1,"
                + "\"microlectureContent\":{\"contentKnowledgeVOList\":[],\"microlectureContentChildList\":[{\"id\":\"v1\",\"name\":\"视频一\"},{\"id\":\"v2\",\"name\":\"视频二\"}]}},"
                + "{\"id\":\"ch2\",\"name\":\"复习\",\"sort\":2,\"ifOnline\":1}]}]");
        // Statistics are matched to chapters by id, ch1 here; commonId task9 is what the
        // statistics cell hands to the task screen.
        reply(L + "getCatalogueStatistics", "[{\"list\":[{\"id\":\"ch1\",\"microInfoStatisticsVOList\":[{\"type\":1,\"ifPublish\":1,\"statistics\":\"20/30\",\"commonId\":\"task9\"}]}]}]");
        List<ClassSelectModel> classes = Arrays.asList(new ClassSelectModel("c1", "一班"), new ClassSelectModel("c2", "二班"));
        // The first entry of classSelect supplies both the title bar text 一班 and the clazzId c1
        // sent with the catalogue request.
        LessonDetailsActivity a = start(LessonDetailsActivity.class, new Intent().putExtra("micro_id", "m1").putExtra("classSelect", (Serializable) classes));
        assertEquals("一班", text(a.getWindow().getDecorView(), R.id.tv_title_bar));
        assertEquals("c1", sent(L + "getCatalogue", "clazzId"));
        // Waiting for the statistics request first makes sure it was made before the rows and
        // their nested lists are read.
        rule.awaitRequest(L + "getCatalogueStatistics");
        RecyclerView rv = a.findViewById(R.id.ry_dir_detail);
        // At least seven rows are awaited for one unit with two chapters and two videos.
        MicroLessonJobsTest.awaitRows(rule, rv, 7);
        assertEquals("今日课代表小明", text(row(rv, 1), R.id.tv_represent_name));
        assertEquals("第1节:直角", text(row(rv, 3), R.id.tv_name));
        assertEquals("共2个视频", text(row(rv, 3), R.id.tv_video_count));
        // Two spaces separate the label from position over count, so the second of two videos
        // reads 2/2.
        assertEquals("视频  2/2", text(row(rv, 5), R.id.tv_video_sort));
        // 没有内容的一节不显示课件入口
        assertEquals(View.INVISIBLE, row(rv, 6).findViewById(R.id.ll_courseware).getVisibility());
        RecyclerView data = row(rv, 3).findViewById(R.id.recyclerView_data);
        // The nested statistics list inside the chapter row gets its adapter later, so its
        // presence is polled for before row 0 is read.
        rule.await(() -> data.getAdapter() != null);
        View stat = row(data, 0);
        assertEquals("20/30", text(stat, R.id.tv_detail));
        stat.findViewById(R.id.tv_detail).performClick();
        Intent task = shadowOf(a).getNextStartedActivity();
        assertEquals("task9", task.getStringExtra("taskId"));
        // from is sent as 0 when the task screen is opened from a statistics cell.
        assertEquals(0, task.getIntExtra("from", -1));
    }

    @Test
    public void lessonDetailShowsChaptersWhenTheRepresentativeFails() {
        // No reply is queued for getSubjectRepresentative or getCatalogueStatistics, and no
        // classSelect extra is passed. One unit with one chapter must still produce at least four
        // rows.
        reply(L + "getMicroInfo", "{\"id\":\"m1\",\"name\":\"勾股定理\"}");
        reply(L + "getCatalogue", "[{\"id\":\"u1\",\"name\":\"第一单元\",\"list\":[{\"id\":\"ch1\",\"name\":\"直角\",\"sort\":1,\"ifOnline\":1}]}]");
        LessonDetailsActivity a = start(LessonDetailsActivity.class, new Intent().putExtra("micro_id", "m1"));
        MicroLessonJobsTest.awaitRows(rule, a.findViewById(R.id.ry_dir_detail), 4);
    }

    @Test
    public void taskDetailsByClassThenByStudent() {
        // One class with one finished and one unfinished student, so the header reads 一班(1/2),
        // finished over total.
        reply("/micro/previewTask/getPublishTaskInfo", "{\"title\":\"预习勾股\",\"ifSubmit\":1,\"clazzList\":[{\"clazzName\":\"一班\","
                + "\"finishStudents\":[{\"studentId\":5,\"name\":\"小明\"}],\"nofinishStudents\":[{\"studentId\":6,\"name\":\"小红\"}]}]}");
        TaskDetailsActivity a = start(TaskDetailsActivity.class, new Intent().putExtra("taskId", "task9").putExtra("from", 0));
        // This endpoint takes the task id under the capitalised key Id.
        assertEquals("task9", sent("/micro/previewTask/getPublishTaskInfo", "Id"));
        final View root = a.getWindow().getDecorView();
        rule.await(() -> text(root, R.id.classname).equals("一班(1/2)"));
        TabLayout tabs = a.findViewById(R.id.tab_isfinish);
        assertEquals("已反馈1", tabs.getTabAt(0).getText().toString());
        assertEquals("未反馈1", tabs.getTabAt(1).getText().toString());
        // Tab 0 lists finished students, so row 0 is 小明, whose numeric studentId 5 travels as an
        // int extra.
        row(a.findViewById(R.id.ry_complete_member), 0).performClick();
        Intent student = shadowOf(a).getNextStartedActivity();
        assertEquals(5, student.getIntExtra("studentId", 0));

        reply("/micro/previewTask/getPublishTaskStudentInfo", "{\"title\":\"预习勾股\",\"submitTime\":\"2024-02-28\",\"ifSubmit\":1}");
        // Reusing the intent from the student click puts the screen in per-student mode, which
        // sends studentId as the string 5 to a different endpoint.
        TaskDetailsActivity b = start(TaskDetailsActivity.class, student);
        assertEquals("5", sent("/micro/previewTask/getPublishTaskStudentInfo", "studentId"));
        rule.await(() -> text(b.getWindow().getDecorView(), R.id.tv_cut_time).equals("反馈任务时间：2024-02-28"));
    }

    @Test
    public void taskDetailsOfAStudentWithoutFeedback() {
        // With no finished students the header reads 一班(0/1). Selecting tab 1 refills the same
        // RecyclerView with the unfinished student 小红, id 6.
        reply("/micro/previewTask/getPublishTaskInfo", "{\"title\":\"预习勾股\",\"ifSubmit\":1,\"clazzList\":[{\"clazzName\":\"一班\","
                + "\"finishStudents\":[],\"nofinishStudents\":[{\"studentId\":6,\"name\":\"小红\"}]}]}");
        TaskDetailsActivity a = start(TaskDetailsActivity.class, new Intent().putExtra("taskId", "task9").putExtra("from", 0));
        rule.await(() -> text(a.getWindow().getDecorView(), R.id.classname).equals("一班(0/1)"));
        ((TabLayout) a.findViewById(R.id.tab_isfinish)).getTabAt(1).select();
        row(a.findViewById(R.id.ry_complete_member), 0).performClick();
        assertEquals(6, shadowOf(a).getNextStartedActivity().getIntExtra("studentId", 0));
    }
}
