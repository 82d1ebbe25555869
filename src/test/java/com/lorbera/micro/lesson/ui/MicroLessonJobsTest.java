/*
 * Drives the teacher's own micro-lesson home against the server rule. The body covers the term
 * dialog, opening a lesson, taking it offline, deleting it, and applying to sell it. The class
 * uses its own rule field instead of the base class, so every reply spells out the full code 1000
 * envelope. openList is the setup most tests share: it stores the started activity in a field that
 * openSell and the assertions read. Actions go through the row's more popup and confirmed
 * AlertDialogs, then the tests check request parameters and the updated list. LessonViewsJobsTest
 * reuses the static awaitRows helper.
 */
package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lorbera.framework.ServerRule;
import com.lorbera.micro.lesson.ui.fragment.MicroLessonListFragment;
import com.lorbera.micro.lesson.R;
import com.lorbera.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * 选学期与课程列表、进入课程详情、下架、删除（确认后）、申请优秀课程（余额与配置比较）
 */
@RunWith(RobolectricTestRunner.class)
public class MicroLessonJobsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * ifOnline 1 marks the lesson as online, which is why the more popup hides the tv_on entry.
     */
    static final String LESSON = "{\"id\":\"m1\",\"name\":\"勾股定理\",\"className\":\"一班\",\"classIds\":\"c1\",\"grade\":\"4.5\",\"ifOnline\":\"1\",\"ifAddContent\":\"1\",\"termName\":\"上学期\"}";

    @Test
    public void termChoiceLoadsTheListAndRowOpensDetail() {
        RecyclerView list = openList();
        // last returns the latest list request, the one made after choosing t1 in the dialog, so
        // termId is t1 and page starts at 1.
        StubServer.Req req = rule.server.last("/micro/teacher/pageListMicro");
        assertEquals("t1", req.params.get("termId"));
        assertEquals("1", req.params.get("page"));
        assertEquals("2023上学期", ((TextView) activity.findViewById(R.id.tv_my_lesson)).getText().toString());
        // getChildAt works here only because openList laid the list out until it had children.
        View row = list.getChildAt(0);
        assertEquals("勾股定理", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m1", next.getStringExtra("micro_id"));
    }

    @Test
    public void aTermChosenBeforeTheListPageExistsIsLoadedWhenThePageFirstShows() {
        rule.reply("/micro/teacherH5/getTermList", "{\"code\":1000,\"result\":[{\"id\":\"t1\",\"name\":\"2023上学期\",\"ifSeleted\":0},{\"id\":\"t2\",\"name\":\"2023下学期\",\"ifSeleted\":1}]}");
        rule.reply("/micro/teacher/pageListMicro", "{\"code\":1000,\"result\":{\"total\":1,\"datas\":[" + LESSON + "]}}");
        // Only create runs, so the term list arrives and picks t2 while the list page has not been
        // shown yet.
        ActivityController<MainMicroLessonActivity> controller = Robolectric.buildActivity(MainMicroLessonActivity.class).create();
        final TextView label = controller.get().findViewById(R.id.tv_my_lesson);
        rule.await(() -> "2023下学期".equals(label.getText().toString()));
        // Starting, resuming and laying out builds the pager page, which must then load the term
        // chosen earlier: t2.
        controller.start().resume().visible();
        layout(controller.get().findViewById(android.R.id.content));
        assertEquals("t2", rule.awaitRequest("/micro/teacher/pageListMicro").params.get("termId"));
    }

    /** 按屏幕大小排一次版：ViewPager、RecyclerView 在排版时才建出页面和行 */
    static void layout(View view) {
        // An exact 1080 by 1920 spec forces a full measure and layout without a real window.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** 等到列表至少有 count 行 */
    static void awaitRows(ServerRule rule, RecyclerView rv, int count) {
        // The null check covers lists whose adapter is set only after data arrives; the >=
        // comparison tolerates extra rows.
        rule.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= count);
    }

    /**
     * Set by openList; null in any test that has not called it.
     */
    private MainMicroLessonActivity activity;

    /** 打开首页，选上学期，等列表出来 */
    private RecyclerView openList() {
        rule.reply("/micro/teacherH5/getTermList", "{\"code\":1000,\"result\":[{\"id\":\"t1\",\"name\":\"2023上学期\",\"ifSeleted\":0},{\"id\":\"t2\",\"name\":\"2023下学期\",\"ifSeleted\":1}]}");
        rule.reply("/micro/teacher/pageListMicro", "{\"code\":1000,\"result\":{\"total\":1,\"datas\":[" + LESSON + "]}}");
        activity = Robolectric.buildActivity(MainMicroLessonActivity.class).setup().get();
        layout(activity.findViewById(android.R.id.content));
        final TextView label = activity.findViewById(R.id.tv_my_lesson);
        // Waiting for the flagged term label ensures the term list has loaded before the dialog is
        // opened.
        rule.await(() -> "2023下学期".equals(label.getText().toString()));
        activity.findViewById(R.id.ll_select_term).performClick();
        // The dialog's term list has no children until it is laid out, hence the layout call
        // before clicking row 0, which is t1.
        RecyclerView terms = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.ry_trem);
        layout(terms);
        terms.getChildAt(0).performClick();
        final RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Layout repeats inside the poll because rows appear only on a layout pass after the reply
        // updates the adapter.
        rule.await(() -> {
            layout(list);
            return list.getChildCount() > 0;
        });
        return list;
    }

    @Test
    public void offlineAndDeleteGoThroughTheMorePopup() {
        // A null result with code 1000 counts as success for both the offline and delete calls.
        rule.reply("/micro/teacher/microlectureOnline", "{\"code\":1000,\"result\":null}");
        rule.reply("/micro/teacher/deletedMicrolecture", "{\"code\":1000,\"result\":null}");
        final RecyclerView list = openList();

        // 上架的课程：弹窗里只有下架，没有上架
        list.getChildAt(0).findViewById(R.id.iv_more).performClick();
        View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, pop.findViewById(R.id.tv_on).getVisibility());
        pop.findViewById(R.id.tv_off).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Taking a lesson offline posts ifOnline 0 with the lesson id under microlectureId.
        StubServer.Req off = rule.awaitRequest("/micro/teacher/microlectureOnline");
        assertEquals("m1", off.params.get("microlectureId"));
        assertEquals("0", off.params.get("ifOnline"));
        // After success the row is redrawn with the iv_xiajia marker visible.
        rule.await(() -> {
            layout(list);
            return list.getChildAt(0).findViewById(R.id.iv_xiajia).getVisibility() == View.VISIBLE;
        });

        // 删除：确认后请求，成功后行被移除
        list.getChildAt(0).findViewById(R.id.iv_more).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Delete sends the id under microId; once it succeeds the row is removed and the adapter
        // count drops to zero.
        assertEquals("m1", rule.awaitRequest("/micro/teacher/deletedMicrolecture").params.get("microId"));
        rule.await(() -> list.getAdapter().getItemCount() == 0);
    }

    /** 余额（一币）大于配置的积分才出售价框；看协议，填价提交 */
    @Test
    public void sellApplicationShowsThePriceDialogWhenTheBalanceExceedsTheConfig() {
        // A balance of 150 against a configured score of 100 is greater, so the price dialog
        // tagged setPrice opens.
        DialogFragment dialog = openSell(150, "setPrice");
        dialog.getView().findViewById(R.id.tv_agreement).performClick();
        Intent agreement = Shadows.shadowOf(dialog.getActivity()).getNextStartedActivity();
        assertEquals(ExcellentCourseAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // The config's agreementText is handed unchanged to the agreement screen as the content
        // extra.
        assertEquals("<p>协议</p>", agreement.getStringExtra("content"));
        ((TextView) dialog.getView().findViewById(R.id.et_price)).setText("88");
        dialog.getView().findViewById(R.id.commit).performClick();
        StubServer.Req apply = rule.awaitRequest("/micro/teacher/microlectureSellApply");
        assertEquals("m1", apply.params.get("microId"));
        assertEquals("88", apply.params.get("price"));
    }

    /** 余额等于积分（不大于）：出提示框，点说明打开积分勋章说明 */
    @Test
    public void sellApplicationShowsThePromptWhenTheBalanceOnlyEqualsTheConfig() {
        // A balance of 100 equal to the score of 100 is not greater, so the prompt dialog opens
        // instead of the price dialog.
        DialogFragment dialog = openSell(100, "promptDialog");
        dialog.getView().findViewById(R.id.description).performClick();
        Intent next = Shadows.shadowOf(dialog.getActivity()).getNextStartedActivity();
        assertEquals("积分勋章说明", next.getStringExtra("titleName"));
        assertEquals("说明", next.getStringExtra("content"));
    }

    /**
     * Queues the balance, config and apply replies, then opens the sell entry from the first row's
     * popup and waits for the dialog whose tag is expected.
     */
    private DialogFragment openSell(int yiBi, final String tag) {
        rule.reply("/teacher/user/getTeacherPrice", "{\"code\":1000,\"result\":{\"money\":\"5\",\"yiBi\":" + yiBi + "}}");
        rule.reply("/micro/teacher/getMicrolectureSellConfig", "{\"code\":1000,\"result\":{\"score\":100,\"reachText\":\"已达标\",\"noReachText\":\"未达标\",\"agreementText\":\"<p>协议</p>\",\"scoreIntroduce\":\"说明\"}}");
        rule.reply("/micro/teacher/microlectureSellApply", "{\"code\":1000,\"result\":null}");
        RecyclerView list = openList();
        list.getChildAt(0).findViewById(R.id.iv_more).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sell).performClick();
        // The sell dialog is added to the list fragment's child fragment manager, so that fragment
        // is found among the activity's fragments first.
        final Fragment fragment = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MicroLessonListFragment).findFirst().get();
        // The poll also waits for the dialog's view, since a found fragment can still have a null
        // view until it is created.
        rule.await(() -> {
            Fragment f = fragment.getChildFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(tag);
    }
}
