/*
 * Exercises the homework feed: its paged load, the like and collect toggles, first and second
 * level comments, deletion, and the publish sheet behind the title bar's right button. The open
 * helper stores the user, role and selected class in UserPreferences before starting the activity,
 * because the feed request and the sheet both depend on that class. The class's headTeacherId
 * against the user id t1 decides whether the head-teacher entries show. Replies for each action
 * are registered before open, so the first load and every later tap find an answer.
 */
package com.lorbera.micro.lesson.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbera.framework.TestData;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.micro.lesson.R;
import com.lorbera.schoollife.ui.activity.DutyListActivity;
import com.lorbera.schoollife.ui.activity.PublishActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.ClazzModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserRole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The excellent-homework feed, its publish sheet (duty roster, class activity). */
@RunWith(RobolectricTestRunner.class)
public class ExcellentHomeworkActivityTest extends LessonTestBase {
    /**
     * Common path prefix of the feed endpoints used below.
     */
    private static final String G = "/teacher/microGoodWork/";

    private ExcellentHomeworkActivity open(String headTeacherId) {
        UserPreferences.setUserInfo(new Gson().fromJson("{\"realUserId\":\"t1\"}", UserModel.class));
        UserPreferences.setCurrentUserRole(new Gson().fromJson("{\"stageState\":\"2\"}", UserRole.class));
        // open("t1") makes the user the class's head teacher; open("t9") does not, which hides the
        // duty and activity entries.
        UserPreferences.setSelectClass(new Gson().fromJson("{\"clazzId\":\"11\",\"headTeacherId\":\"" + headTeacherId + "\"}", ClazzModel.class));
        // One work with 5 likes not yet liked (ifLike 0) and 3 collections already collected
        // (ifCollected 1), plus one first-level comment by u2; the counts checked later follow
        // from these.
        reply(G + "appPageList", "{\"total\":1,\"datas\":[{\"id\":\"w1\",\"text\":\"我的画\",\"likeCount\":5,\"ifLike\":\"0\",\"collectedCount\":3,\"ifCollected\":\"1\","
                + "\"commentFirstList\":[{\"id\":\"c1\",\"userId\":\"u2\",\"firstName\":\"小明\",\"text\":\"真好\"}]}]}");
        return start(ExcellentHomeworkActivity.class, new Intent().putExtra("chapterId", "ch1").putExtra("classId", "11").putExtra("microId", "m1").putExtra("className", "一班"));
    }

    /**
     * Types into the most recent dialog and presses send, so callers must have just opened the
     * comment input.
     */
    private static void send(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_input)).setText(text);
        d.findViewById(R.id.bt_send).performClick();
    }

    /**
     * The comment container of the first feed row, looked up afresh on each call so the current
     * row view is used.
     */
    private static ViewGroup comments(RecyclerView rv) {
        return (ViewGroup) row(rv, 0).findViewById(R.id.ll_comment);
    }

    /** Like and un-collect toggle locally; a comment and a reply to it are shown; delete after confirm removes the row. */
    @Test
    public void feed() {
        reply(G + "addGoodWrokLike", "\"1\"");
        reply(G + "addGoodWrokCollection", "\"0\"");
        reply(G + "addCommentFirst", "{\"commentId\":\"c2\",\"firstUserId\":\"t1\",\"userName\":\"王老师\"}");
        reply(G + "addCommentSecond", "\"王老师\"");
        reply(G + "deleteGoodWrok", "\"ok\"");
        ExcellentHomeworkActivity a = open("t1");
        final RecyclerView rv = a.findViewById(R.id.recyclerview);
        rule.await(() -> rv.getAdapter().getItemCount() == 1);
        // The page request is scoped by the chapter and class passed in the starting intent.
        assertEquals("ch1", sent(G + "appPageList", "chapterId"));
        assertEquals("11", sent(G + "appPageList", "clazzId"));

        row(rv, 0).findViewById(R.id.tv_like).performClick();
        assertEquals("w1", sent(G + "addGoodWrokLike", "dynamicId"));
        // Liking raises the count from 5 to 6 and switches the label to its liked form.
        rule.await(() -> "已赞 6".equals(text(row(rv, 0), R.id.tv_like)));
        row(rv, 0).findViewById(R.id.tv_collect).performClick();
        // The work started collected with a count of 3, so this tap un-collects it and the count
        // drops to 2.
        rule.await(() -> "收藏 2".equals(text(row(rv, 0), R.id.tv_collect)));

        row(rv, 0).findViewById(R.id.tv_comment).performClick();
        send("画得好");
        assertEquals("w1", sent(G + "addCommentFirst", "dynamicId"));
        // The new comment is appended after the existing one, giving two children.
        rule.await(() -> comments(rv).getChildCount() == 2);
        // Tapping the existing comment c1 opens a reply to it, so the second-level request targets
        // that comment and its author u2.
        comments(rv).getChildAt(0).performClick();
        send("谢谢");
        assertEquals("c1", sent(G + "addCommentSecond", "commentId"));
        assertEquals("u2", sent(G + "addCommentSecond", "toId"));
        // The reply row reads as the sender's name, "回复" (reply), the original commenter's name,
        // then the text.
        rule.await(() -> "王老师 回复 小明：谢谢".equals(((TextView) comments(rv).getChildAt(1)).getText().toString()));

        // Delete first asks for confirmation; only the positive button sends the request and
        // removes the row.
        row(rv, 0).findViewById(R.id.tv_delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("w1", sent(G + "deleteGoodWrok", "dynamicId"));
        rule.await(() -> rv.getAdapter().getItemCount() == 0);
    }

    /** With no class chosen the feed ends in its error state and the sheet offers only the post. */
    @Test
    public void noClassChosen() {
        // Only the user is stored, no selected class, so the feed cannot load and ends in its
        // error view.
        UserPreferences.setUserInfo(new Gson().fromJson("{\"realUserId\":\"t1\"}", UserModel.class));
        ExcellentHomeworkActivity a = start(ExcellentHomeworkActivity.class, new Intent().putExtra("chapterId", "ch1").putExtra("classId", "11"));
        MultiStateView msv = a.findViewById(R.id.multiStateView);
        assertEquals(View.VISIBLE, msv.getView(MultiStateView.VIEW_STATE_ERROR).getVisibility());
        TestData.titleRight(a).performClick();
        // Without a class the duty entry stays hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_publish_duty).getVisibility());
    }

    /** The head teacher gets duty and activity; a class with a roster opens its list; others get only the post. */
    @Test
    public void publishSheet() {
        // getIfPublish answering "1" sends the duty entry to the roster list screen.
        reply("/teacher/clean/getIfPublish", "\"1\"");
        ExcellentHomeworkActivity a = open("t1");
        TestData.titleRight(a).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_publish_activity).getVisibility());
        sheet.findViewById(R.id.ll_publish_duty).performClick();
        assertEquals("11", sent("/teacher/clean/getIfPublish", "clazzId"));
        // The sheet closes before the duty list starts, so the intent is read only after it is
        // hidden.
        rule.await(() -> !sheet.isShowing());
        Intent duty = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(DutyListActivity.class.getName(), duty.getComponent().getClassName());
        assertEquals("11", duty.getStringExtra("clazzId"));

        // The sheet is opened again because choosing duty dismissed it.
        TestData.titleRight(a).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_publish_dynamic).performClick();
        assertEquals(PublishActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A fresh activity whose class has another head teacher: both the duty and the activity
        // entries are gone.
        TestData.titleRight(open("t9")).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_publish_duty).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_publish_activity).getVisibility());
    }
}
