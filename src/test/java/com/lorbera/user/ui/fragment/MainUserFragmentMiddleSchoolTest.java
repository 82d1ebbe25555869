/*
 * Drives the user tab of MainActivity for a single-role teacher whose stored home menu holds only
 * two codes. setUp points the app at the stub server and runs SplashActivity before anything else,
 * as the other main-page test does. It stores the user, role and menu list, queues replies for the
 * medals, balance, unread counts and menu buttons, and opens MainActivity on tab 1. The tests read
 * header text synchronously and wait for values that arrive over the network. Each click is paired
 * with one read of the next started intent to see which screen it opens.
 */
package com.lorbera.user.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.ServerRule;
import com.lorbera.micro.lesson.ui.MainMicroLessonActivity;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserRole;
import com.lorbera.user.ui.activity.FeedBackActivity;
import com.lorbera.user.ui.activity.SettingActivity;
import com.lorbera.user.ui.activity.message.MainMsgActivity;
import com.lorbera.user.ui.activity.wallet.WalletActivity;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.ui.activity.MainActivity;
import com.torsarex.smartcampus.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainUserFragmentMiddleSchoolTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private MainActivity main;

    @Before
    public void setUp() {
        // The host must be set before any activity is built, so that requests go to the stub
        // server.
        AppPreferences.setHostServer(rule.baseUrl);
        AppPreferences.setIsAgree(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Gson gson = new Gson();
        UserPreferences.setUserInfo(gson.fromJson("{\"userId\":\"u1\",\"token\":\"tk\",\"nickName\":\"王老师\","
                + "\"accountNo\":\"13800000000\",\"roles\":[{\"roleId\":\"3\"}]}", UserModel.class));
        // This role matches the only role in the user info; with a single role, the role-switch
        // control is expected to be hidden.
        UserPreferences.setCurrentUserRole(gson.fromJson("{\"roleId\":\"3\",\"stageState\":\"1\"}", UserRole.class));
        // Only syllabus and myCollect_table are listed, which is why the schedule and favourites
        // entries are shown while the class and download entries stay hidden.
        List<HomeMenuModel> all = gson.fromJson("[{\"code\":\"syllabus\"},{\"code\":\"myCollect_table\"}]",
                new TypeToken<List<HomeMenuModel>>() {}.getType());
        UserPreferences.setHomeMenuAllList(all);
        // Two medal levels are returned; once this reply is applied, the header row is expected to
        // hold three children.
        rule.reply("/micro/teacherPoint/getTeacherMyRank", "{\"code\":1000,\"info\":\"成功\",\"result\":{\"levelMedalList\":["
                + "{\"level\":1,\"number\":2,\"icon\":\"\"},{\"level\":2,\"number\":1,\"icon\":\"\"}]}}");
        rule.reply("/teacher/user/getTeacherPrice", "{\"code\":1000,\"info\":\"成功\",\"result\":{\"money\":\"128.50\"}}");
        rule.reply("/teacher/message/getUnreadCount", "{\"code\":1000,\"info\":\"成功\",\"result\":{\"noticeCount\":0,\"messageCount\":4}}");
        // jumpType 1 opens a native screen, while jumpType 4 is expected to show its jumpUrl text
        // as a toast.
        rule.reply("/teacher/user/getBabyButton", "{\"code\":1000,\"info\":\"成功\",\"result\":{\"highList\":["
                + "{\"code\":\"microTeacher\",\"name\":\"我的微课\",\"jumpType\":1},{\"code\":\"help\",\"name\":\"帮助\",\"jumpType\":4,\"jumpUrl\":\"请联系管理员\"}]}}");
        // tab_index 1 opens the page on the user tab rather than the home tab.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab_index", 1)).setup().get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each click must be followed by
     * exactly one read.
     */
    private String clickAndNext(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void headerShowsUserMedalsBalanceAndUnreadCount() {
        // Name, account and role label come from stored preferences, so they are asserted at once;
        // the balance and counts arrive by request, so they are awaited.
        assertEquals("王老师", text(R.id.tv_user_name));
        assertEquals("账号：13800000000", text(R.id.tv_user_account));
        assertEquals("教师", text(R.id.tv_user_role_left));
        assertEquals(View.GONE, main.findViewById(R.id.user_choice_role).getVisibility());
        rule.await(() -> "128.50".equals(text(R.id.tv_money)));
        rule.await(() -> ((LinearLayout) main.findViewById(R.id.linearlayout)).getChildCount() == 3);
        rule.await(() -> "4".equals(text(R.id.tv_home_message_count)));
    }

    @Test
    public void serverMenuOpensItsScreens() {
        final RecyclerView menu = main.findViewById(R.id.recyclerview_menu);
        // Both server menu rows must be laid out before they are clicked by position.
        rule.await(() -> menu.getChildCount() == 2);
        assertEquals("我的微课", ((TextView) menu.getChildAt(0).findViewById(R.id.tv_item_user_menu_name)).getText().toString());
        menu.getChildAt(0).performClick();
        assertEquals(MainMicroLessonActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.getChildAt(1).performClick();
        assertEquals("请联系管理员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fixedEntriesFollowTheMenuCodesAndOpenTheirScreens() {
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_user_teacher_class_schedule).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_user_teacher_fav).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_user_teacher_class).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_user_download).getVisibility());

        assertEquals(SettingActivity.class.getName(), clickAndNext(R.id.iv_setting));
        assertEquals(WalletActivity.class.getName(), clickAndNext(R.id.tv_lookover));
        main.findViewById(R.id.ll_user_complain).performClick();
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("举报中心", feedback.getStringExtra("title"));
        main.findViewById(R.id.ll_user_teacher_class_schedule).performClick();
        // The schedule entry opens a web page addressed by a page query parameter.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("?page=course-table"));

        // The click is made only after the unread count arrives; with 0 notices and 4 messages,
        // the intent is expected to carry tab_index 1.
        rule.await(() -> "4".equals(text(R.id.tv_home_message_count)));
        main.findViewById(R.id.ll_home_msg).performClick();
        Intent msg = shadowOf(main).getNextStartedActivity();
        assertEquals(MainMsgActivity.class.getName(), msg.getComponent().getClassName());
        assertEquals(1, msg.getIntExtra("tab_index", 0));
    }
}
