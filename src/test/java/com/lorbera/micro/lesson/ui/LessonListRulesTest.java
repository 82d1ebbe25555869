/*
 * Checks list rules shared by lesson screens: the lesson picker asks for another page only while
 * fewer rows than the reported total have arrived, empty answers show each screen's empty view or
 * placeholder row, and chapter rows keep the right nested videos when holders are reused or the
 * data is replaced. Scrolling and binding are forced by measuring and laying out the RecyclerView
 * by hand at fixed sizes, and the scroll helper jumps far past the end so the list reaches its
 * last row.
 */
package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.ui.adapter.LessonsDetailAdapter;
import com.lorbera.micro.lesson.ui.adapter.LessonsDetailsChildAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** 分页（按总条数算是否还有下一页）、空列表与章节行的复用 */
@RunWith(RobolectricTestRunner.class)
public class LessonListRulesTest extends LessonTestBase {

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnlyWhileRowsRemain() {
        StringBuilder rows = new StringBuilder();
        // Fifteen rows, m0 to m14, against a total of 16, so exactly one more row is owed.
        for (int i = 0; i < 15; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"id\":\"m").append(i).append("\",\"name\":\"课").append(i).append("\",\"grade\":\"4\"}");
        }
        reply("/micro/teacher/pageListMicro", "{\"total\":16,\"datas\":[" + rows + "]}");
        LessonSelectActivity a = start(LessonSelectActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        MicroLessonJobsTest.awaitRows(rule, rv, 15);
        // The sixteenth row is answered before scrolling, so the page request finds it.
        reply("/micro/teacher/pageListMicro", "{\"total\":16,\"datas\":[{\"id\":\"m15\",\"name\":\"课15\",\"grade\":\"4\"}]}");
        // Clearing recorded requests lets the next check see only what the scroll triggers.
        rule.server.clearRequests();
        scrollToEnd(rv);
        // The load-more triggered by reaching the end asks for page 2.
        assertEquals("2", sent("/micro/teacher/pageListMicro", "page"));
        MicroLessonJobsTest.awaitRows(rule, rv, 16);
        // 15 + 1 = 16 条已全部到达：再滑到底不再请求
        rule.server.clearRequests();
        scrollToEnd(rv);
        assertEquals(null, rule.server.last("/micro/teacher/pageListMicro"));
    }

    private void scrollToEnd(RecyclerView rv) {
        // A fixed 1080 by 200 size gives the list bounds to scroll within; the oversized distance
        // of 100000 ends at the last row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 200);
        rv.scrollBy(0, 100000);
    }

    @Test
    public void emptyListsShowTheirEmptyViews() {
        // An empty datas array sends the sell-apply log screen to its empty view with its own
        // message.
        reply("/micro/teacher/getSellApplyLoggerNew", "{\"datas\":[]}");
        ApplySellFlowActivity sell = start(ApplySellFlowActivity.class, new Intent());
        View empty = ((MultiStateView) sell.findViewById(R.id.multiStateView)).getView(MultiStateView.VIEW_STATE_EMPTY);
        rule.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无申请记录", text(empty, R.id.emptyMsg));

        // 没有单元的课程：标题、简介之后只有一行空白提示
        reply("/micro/teacher/getMicroInfo", "{\"id\":\"m1\",\"name\":\"勾股定理\"}");
        // A null representative makes row 1 fall back to its no-representative placeholder.
        reply("/micro/teacher/getSubjectRepresentative", "null");
        reply("/micro/teacher/getCatalogue", "[]");
        LessonDetailsActivity detail = start(LessonDetailsActivity.class, new Intent().putExtra("micro_id", "m1"));
        RecyclerView rv = detail.findViewById(R.id.ry_dir_detail);
        // Three rows: the title, row 1 with the representative, and the single empty hint.
        MicroLessonJobsTest.awaitRows(rule, rv, 3);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("暂无课代表", text(row(rv, 1), R.id.tv_represent_name));
    }

    @Test
    public void chapterRowsKeepTheirVideosWhenHoldersAndDataChange() {
        // A bare activity only provides a context; the adapter is tested on its own list.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        // With no view cache, holders scrolled off go straight back to the pool and get rebound to
        // other positions.
        rv.setItemViewCacheSize(0);
        LessonsDetailAdapter adapter = new LessonsDetailAdapter(host);
        // A one-slot array so the anonymous listener can record the parent position it was given.
        final int[] clicked = new int[1];
        adapter.setOnItemClickListener(new LessonsDetailAdapter.OnItemClickListener() {
            public void onVideoClick(int parentPosition, int childPosition) { clicked[0] = parentPosition; }
            public void onCoursewareClick(int position) { }
        });
        // Four chapters: s0 has a video and one courseware file, s1 a video, s2 none, s3 a video.
        adapter.setModelList(chapters("[{\"name\":\"s0\",\"videoList\":[{\"name\":\"v0\"}],\"microlectureContent\":{\"fileList\":[{}]}},"
                + "{\"name\":\"s1\",\"videoList\":[{\"name\":\"v1\"}]},{\"name\":\"s2\",\"videoList\":[]},{\"name\":\"s3\",\"videoList\":[{\"name\":\"v3\"}]}]"));
        rv.setAdapter(adapter);
        // 一次只摆得下一行：回到第 0 行时，它的视频列表换到了别的行用过的 holder 上
        for (int position : new int[]{0, 3, 1}) {
            showOnly(rv, position);
        }
        // The nested video click must report parent 0, not a position this holder showed before.
        RecyclerView videos = showOnly(rv, 0).findViewById(R.id.recyclerview);
        videos.getChildAt(0).performClick();
        assertEquals(0, clicked[0]);

        // The new data gives t0 no videoList field and no courseware, and t1 one video, w1.
        adapter.setModelList(chapters("[{\"name\":\"t0\"},{\"name\":\"t1\",\"videoList\":[{\"name\":\"w1\"}]}]"));
        adapter.notifyDataSetChanged();
        View t0 = showOnly(rv, 0);
        // A missing video list counts as zero videos, hides the nested list and leaves the
        // courseware entry invisible rather than gone.
        assertEquals("共0个视频", text(t0, R.id.tv_video_count));
        assertEquals(View.GONE, t0.findViewById(R.id.recyclerview).getVisibility());
        assertEquals(View.INVISIBLE, t0.findViewById(R.id.tv_courseware).getVisibility());
        RecyclerView t1 = showOnly(rv, 1).findViewById(R.id.recyclerview);
        // Row 1's nested adapter holds the new video w1, not one left from the earlier chapters.
        assertEquals("w1", ((LessonsDetailsChildAdapter) t1.getAdapter()).getModelList().get(0).getName());
    }

    private View showOnly(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // A list 1 px tall lays out only the row at the scrolled position, so one holder moves
        // between positions.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1);
        // The holder exists because the scroll and layout above put this position on screen.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<LessonDirChapterModel> chapters(String json) {
        // The TypeToken keeps the generic list type Gson needs to build LessonDirChapterModel
        // elements.
        return new Gson().fromJson(json, new TypeToken<List<LessonDirChapterModel>>() { }.getType());
    }
}
