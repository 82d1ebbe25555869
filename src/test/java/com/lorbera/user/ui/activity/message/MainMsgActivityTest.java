/*
 * Tests the message centre MainMsgActivity, with its notice tab and its message tab. The first
 * test enters from MainActivity and checks the unread badge and the opening of the list. A tapped
 * message is marked read and opens the pickup page with its clazzId. Notices then get a detail
 * dialog, read-all and long-press delete. The other two tests cover a failed first load that shows
 * the server text in an error view, and a failed next page that is asked for again on the next
 * scroll to the end rather than skipped.
 */
package com.lorbera.user.ui.activity.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserRole;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.ui.activity.MainActivity;
import com.torsarex.smartcampus.ui.activity.PickupHomeActivity;
import com.torsarex.smartcampus.ui.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMsgActivityTest {
    /**
     * Common prefix of every message endpoint used below.
     */
    private static final String M = "/teacher/message/";
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Text of the title view in the list's first row.
     */
    private String title(RecyclerView list) {
        return ((TextView) TestData.row(list, 0).findViewById(R.id.tv_msg_title)).getText().toString();
    }

    @Test
    public void opensNoticesAndMessagesMarksReadAndDeletes() {
        // 从“我的”页的“消息”进入：只有未读消息时打开消息标签
        AppPreferences.setHostServer(rule.baseUrl);
        AppPreferences.setIsAgree(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A user whose only role is 3, stored as current, is enough for the main page and the
        // message screens.
        UserPreferences.setUserInfo(new Gson().fromJson("{\"userId\":\"u1\",\"roles\":[{\"roleId\":\"3\"}]}", UserModel.class));
        UserPreferences.setCurrentUserRole(new Gson().fromJson("{\"roleId\":\"3\"}", UserRole.class));
        // No unread notices and one unread message, so the badge reads 1.
        rule.reply(M + "getUnreadCount", TestData.ok("{\"noticeCount\":0,\"messageCount\":1}"));
        rule.reply(M + "userMessagePageList", TestData.ok("{\"total\":1,\"datas\":[{\"id\":\"m1\",\"title\":\"接送申请\",\"ifRead\":0,"
                + "\"ecdpMessageType\":\"teacher_type_pickup\",\"params\":{\"clazzId\":\"c1\"}}]}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab_index", 1)).setup().get();
        TextView badge = main.findViewById(R.id.tv_home_message_count);
        rule.await(() -> "1".equals(badge.getText().toString()));
        main.findViewById(R.id.ll_home_msg).performClick();
        // The message screen is built from the intent the message row started, so it carries
        // whatever extras the main page set.
        MainMsgActivity activity = Robolectric.buildActivity(MainMsgActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        rule.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("接送申请", title(list));

        // 点消息：标为已读，按它的类型打开接送页，“我的”页的未读数随之更新
        rule.reply(M + "appMessage/read", TestData.ok("null"));
        // The count reply after reading is all zero, which is what makes the badge hide.
        rule.reply(M + "getUnreadCount", TestData.ok("{\"noticeCount\":0,\"messageCount\":0}"));
        TestData.row(list, 0).performClick();
        Intent pickup = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickupHomeActivity.class.getName(), pickup.getComponent().getClassName());
        assertEquals("c1", pickup.getStringExtra("clazzId"));
        // A message is marked read with type 2; the notice read-all below sends type 1.
        assertEquals("2", rule.awaitRequest(M + "appMessage/read").params.get("type"));
        rule.await(() -> badge.getVisibility() == View.GONE);
        assertEquals(View.GONE, TestData.row(list, 0).findViewById(R.id.view_unread).getVisibility());

        // 通知标签：点开看详情；全部已读；长按删除
        rule.reply(M + "systemMessagePageList", TestData.ok("{\"total\":1,\"datas\":[{\"id\":\"n1\",\"title\":\"放假通知\",\"ifRead\":0}]}"));
        rule.reply(M + "systemMessage/detail", TestData.ok("{\"title\":\"放假通知\",\"content\":\"周五放假\"}"));
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(0).select();
        rule.await(() -> list.getAdapter().getItemCount() == 1 && "放假通知".equals(title(list)));
        TestData.row(list, 0).performClick();
        assertEquals("n1", rule.awaitRequest(M + "systemMessage/detail").params.get("messageId"));
        rule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("周五放假", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        rule.reply(M + "readAll", TestData.ok("null"));
        TestData.titleRight(activity).performClick();
        assertEquals("1", rule.awaitRequest(M + "readAll").params.get("type"));
        rule.reply(M + "deleteMessage", TestData.ok("null"));
        TestData.row(list, 0).performLongClick();
        // The long press opens a confirm dialog; its positive button sends deleteMessage, and the
        // row is removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("n1", rule.server.last(M + "deleteMessage").params.get("messageId"));
    }

    @Test
    public void aFailedLoadShowsTheServersText() {
        rule.reply(M + "systemMessagePageList", "{\"code\":1001,\"info\":\"服务繁忙\"}");
        MainMsgActivity activity = Robolectric.buildActivity(MainMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMsgActivity.class).putExtra("tab_index", 0)).setup().get();
        // The error view may not exist until the failure is shown, so null is checked before its
        // text is read.
        rule.await(() -> activity.findViewById(R.id.errorMsg) != null
                && "服务繁忙".equals(((TextView) activity.findViewById(R.id.errorMsg)).getText().toString()));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() {
        StringBuilder rows = new StringBuilder();
        // Twenty rows, n0 to n19, against a total of 40 leave a second page to load.
        for (int i = 0; i < 20; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"id\":\"n").append(i).append("\",\"title\":\"通知\"}");
        }
        rule.reply(M + "systemMessagePageList", TestData.ok("{\"total\":40,\"datas\":[" + rows + "]}"));
        MainMsgActivity activity = Robolectric.buildActivity(MainMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMsgActivity.class).putExtra("tab_index", 0)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        rule.await(() -> list.getAdapter().getItemCount() == 20);

        // 第 2 页失败后再滑到底，重新请求第 2 页
        rule.reply(M + "systemMessagePageList", "{\"code\":1001,\"info\":\"服务繁忙\"}");
        // Old requests are dropped so that the wait below sees only the load-more call.
        rule.server.clearRequests();
        // Measure and layout give the list a 480x400 size; without a size, scrolling reaches no
        // end and no next page is asked for.
        list.measure(0, 0);
        list.layout(0, 0, 480, 400);
        list.scrollBy(0, 100000);
        assertEquals("2", rule.awaitRequest(M + "systemMessagePageList").params.get("page"));
        rule.await(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        rule.server.clearRequests();
        // Scrolling up a little and back to the end triggers load-more again. The page must still
        // be 2, which shows that a failed page does not advance the counter.
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
        assertEquals("2", rule.awaitRequest(M + "systemMessagePageList").params.get("page"));
    }
}
