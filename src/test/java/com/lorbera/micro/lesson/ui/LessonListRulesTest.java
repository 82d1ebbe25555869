package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.micro.lesson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 分页（按总条数算是否还有下一页）与空列表 */
@RunWith(RobolectricTestRunner.class)
public class LessonListRulesTest extends LessonTestBase {

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnlyWhileRowsRemain() {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"id\":\"m").append(i).append("\",\"name\":\"课").append(i).append("\",\"grade\":\"4\"}");
        }
        reply("/micro/teacher/pageListMicro", "{\"total\":16,\"datas\":[" + rows + "]}");
        LessonSelectActivity a = start(LessonSelectActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        MicroLessonJobsTest.awaitRows(rule, rv, 15);
        reply("/micro/teacher/pageListMicro", "{\"total\":16,\"datas\":[{\"id\":\"m15\",\"name\":\"课15\",\"grade\":\"4\"}]}");
        rule.server.clearRequests();
        scrollToEnd(rv);
        assertEquals("2", sent("/micro/teacher/pageListMicro", "page"));
        MicroLessonJobsTest.awaitRows(rule, rv, 16);
        // 15 + 1 = 16 条已全部到达：再滑到底不再请求
        rule.server.clearRequests();
        scrollToEnd(rv);
        assertEquals(null, rule.server.last("/micro/teacher/pageListMicro"));
    }

    private void scrollToEnd(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 200);
        rv.scrollBy(0, 100000);
    }

    @Test
    public void emptyListsShowTheirEmptyViews() {
        reply("/micro/teacher/getSellApplyLoggerNew", "{\"datas\":[]}");
        ApplySellFlowActivity sell = start(ApplySellFlowActivity.class, new Intent());
        View empty = ((MultiStateView) sell.findViewById(R.id.multiStateView)).getView(MultiStateView.VIEW_STATE_EMPTY);
        rule.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无申请记录", text(empty, R.id.emptyMsg));

        // 没有单元的课程：标题、简介之后只有一行空白提示
        reply("/micro/teacher/getMicroInfo", "{\"id\":\"m1\",\"name\":\"勾股定理\"}");
        reply("/micro/teacher/getSubjectRepresentative", "null");
        reply("/micro/teacher/getCatalogue", "[]");
        LessonDetailsActivity detail = start(LessonDetailsActivity.class, new Intent().putExtra("micro_id", "m1"));
        RecyclerView rv = detail.findViewById(R.id.ry_dir_detail);
        MicroLessonJobsTest.awaitRows(rule, rv, 3);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("暂无课代表", text(row(rv, 1), R.id.tv_represent_name));
    }
}
