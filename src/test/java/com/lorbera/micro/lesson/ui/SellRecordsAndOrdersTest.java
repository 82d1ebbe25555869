/*
 * Robolectric tests of two teacher screens against LessonTestBase's stubbed server.
 * ApplySellFlowActivity lists sale applications; cancelling is refused once a listing has passed
 * review, and a confirmed cancel reloads the list from page 1. MyOrderActivity fills a school list
 * and a platform list, with their counters, from two separate endpoints. Rows are awaited through
 * MicroLessonJobsTest helpers.
 */
package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.lesson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** 出售申请记录与取消、我的订单（本校、平台两页） */
@RunWith(RobolectricTestRunner.class)
public class SellRecordsAndOrdersTest extends LessonTestBase {

    @Test
    public void sellRecordsCancelOnlyWhileUnderReview() {
        // a2's log is given out of step order, so its refusal below depends on the screen sorting
        // the steps before reading the last one.
        reply("/micro/teacher/getSellApplyLoggerNew", "{\"datas\":["
                + "{\"id\":\"a1\",\"microName\":\"勾股定理\",\"sellApplyLoggerVOList\":[{\"type\":1,\"title\":\"提交申请\",\"ifAgree\":1}]},"
                + "{\"id\":\"a2\",\"microName\":\"圆\",\"sellApplyLoggerVOList\":[{\"type\":3,\"ifAgree\":1},{\"type\":1,\"ifAgree\":1},{\"type\":2,\"ifAgree\":1}]}]}");
        // Cancel succeeds with a body of null, which is enough to trigger the reload.
        reply("/micro/teacher/cancelMicrolectureSellApply", "null");
        ApplySellFlowActivity a = start(ApplySellFlowActivity.class, new Intent());
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        MicroLessonJobsTest.awaitRows(rule, rv, 2);
        assertEquals("勾股定理", text(row(rv, 0), R.id.content));
        // 上架一步已过（日志按步骤排序后最后一条 type 3）：不能取消
        row(rv, 1).findViewById(R.id.cancel_apply).performClick();
        assertEquals("当前阶段无法取消", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.iv_state_3).getVisibility());
        // 审核中：确认后取消，再从第 1 页刷新
        row(rv, 0).findViewById(R.id.cancel_apply).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("a1", sent("/micro/teacher/cancelMicrolectureSellApply", "id"));
        // The reload is detected as the second request to the list endpoint.
        rule.await(() -> rule.server.requests().stream().filter(r -> r.path.endsWith("getSellApplyLoggerNew")).count() == 2);
        // The reload restarts at page 1 rather than continuing from the page already shown.
        assertEquals("1", rule.server.last("/micro/teacher/getSellApplyLoggerNew").params.get("page"));
    }

    @Test
    public void ordersOfTheSchoolAndOfThePlatform() {
        // The reply has no per-term count, so the term label shows 0.
        reply("/micro/teacher/getMicroVipOrderList", "{\"orderTotal\":3,\"monthOrderNumber\":2,\"buyRate\":\"30%\",\"total\":1,"
                + "\"datas\":[{\"orderCode\":\"V1\",\"studentName\":\"张三\",\"buyType\":\"按月\"}]}");
        // The platform totals come as strings; total "7" is what fills order_number.
        reply("/micro/teacher/getPlatformMicroOrderList", "{\"total\":\"7\",\"userNumber\":\"5\",\"datas\":[{\"microName\":\"勾股定理\",\"studentName\":\"李四\",\"orderCode\":\"P1\"}]}");
        MyOrderActivity a = start(MyOrderActivity.class, new Intent());
        // The content view is laid out by hand so both lists get a size and can bind rows.
        MicroLessonJobsTest.layout(a.findViewById(android.R.id.content));
        // The two lists have ids that differ only in case: recyclerview holds school orders and
        // recyclerView holds platform orders.
        final RecyclerView school = a.findViewById(R.id.recyclerview);
        final RecyclerView platform = a.findViewById(R.id.recyclerView);
        MicroLessonJobsTest.awaitRows(rule, school, 1);
        MicroLessonJobsTest.awaitRows(rule, platform, 1);
        assertEquals("3", text(a.findViewById(android.R.id.content), R.id.tv_total_num));
        assertEquals("按学期购买：0", text(a.findViewById(android.R.id.content), R.id.tv_buy_term));
        assertEquals("购买人：张三", text(row(school, 0), R.id.tv_name));
        assertEquals("7", text(a.findViewById(android.R.id.content), R.id.order_number));
        assertEquals("购买人：李四", text(row(platform, 0), R.id.order_people));
    }
}
