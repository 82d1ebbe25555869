/*
 * Tests the home page of MainActivity for a user who holds two roles and is currently in the
 * LEADER role. setUp points the app at the stub server and runs the splash, which registers the
 * module listeners. It stores both roles, clears the cached home menu, and queues replies for
 * classes, home buttons and attendance counts. Each test then starts the page with from_login set
 * and checks, after waiting for the replies, the attendance figures, the screens each grid item
 * opens, the fragments left after a recreate, and a push that switches roles before opening its
 * screen.
 */
package com.torsarex.smartcampus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lorbera.framework.ServerRule;
import com.lorbera.framework.ui.activity.NativeWebActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserRole;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The user info lists both roles, so a push for the TEACHER role can switch away from the
     * current LEADER role.
     */
    static final String LEADER = "{\"roleId\":\"2\",\"roleName\":\"学校领导\",\"stageState\":\"1\"}";
    static final String TEACHER = "{\"roleId\":\"3\",\"roleName\":\"任课教师\",\"stageState\":\"1\"}";

    private MainActivity main;

    @Before
    public void setUp() {
        AppPreferences.setHostServer(rule.baseUrl);
        AppPreferences.setIsAgree(true);
        // 启动页注册各模块的监听（主页面、H5、推送）
        Robolectric.buildActivity(SplashActivity.class).setup();
        Gson gson = new Gson();
        UserPreferences.setUserInfo(gson.fromJson("{\"userId\":\"u1\",\"token\":\"tk\",\"nickName\":\"王老师\",\"accountNo\":\"13800000000\","
                + "\"roles\":[" + LEADER + "," + TEACHER + "]}", UserModel.class));
        UserPreferences.setCurrentUserRole(gson.fromJson(LEADER, UserRole.class));
        // With the cached menu removed, the grid is built from the getHomepageButton reply queued
        // below.
        UserPreferences.removeHomeMenuList();
        rule.reply("/teacher/user/listUserClazz", "{\"code\":1000,\"info\":\"成功\",\"result\":[{\"clazzId\":\"c1\",\"clazzName\":\"一班\"}]}");
        // The four buttons cover three jump types: two with type 1, one with type 2 whose jumpUrl
        // query page=homework&type=1 becomes the page parameter plus a params map, and one with
        // type 4 whose empty jumpUrl leads to a fallback toast.
        rule.reply("/teacher/user/getHomepageButton", "{\"code\":1000,\"info\":\"成功\",\"result\":["
                + "{\"code\":\"teacherLesson\",\"name\":\"教师微课\",\"jumpType\":1},"
                + "{\"code\":\"viewScore\",\"name\":\"查看分数\",\"jumpType\":1},"
                + "{\"code\":\"assignment\",\"name\":\"作业\",\"jumpType\":2,\"jumpUrl\":\"page=homework&type=1\"},"
                + "{\"code\":\"thing\",\"name\":\"重要事\",\"jumpType\":4,\"jumpUrl\":\"\"}]}");
        // 42 and 3 feed the two attendance labels, while the badge is expected to read 3 from
        // approval counts of 2, -1 and 1.
        rule.reply("/teacher/clock/getTeacherClockPage", "{\"code\":1000,\"info\":\"成功\",\"result\":{\"toSchoolTeacherCount\":42,"
                + "\"leaveTeacherCount\":3,\"leaveApproveCount\":2,\"clockApproveCount\":-1,\"updateTimeCount\":1}}");
    }

    private MainActivity start(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return main;
    }

    private Intent intent() {
        // Every start in this class carries from_login set to true.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from_login", true);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void leaderHomeShowsAttendanceCountsAndPendingApprovals() {
        start(intent());
        rule.await(() -> "42".equals(text(R.id.tv_home_attendance_at_school)));
        assertEquals("3", text(R.id.tv_home_attendance_qing_jia));
        assertEquals("3", text(R.id.tv_approve_num));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_approve_num).getVisibility());

        main.findViewById(R.id.rl_approve_num).performClick();
        // The approval badge opens a web page selected by the page query parameter.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("?page=work-leader-auditing"));
    }

    @Test
    public void homeGridOpensTheScreenEachMenuNames() {
        start(intent());
        // A one-slot array lets the polling lambda hand the grid out, because a local variable
        // captured by a lambda cannot be reassigned.
        final GridView[] grid = new GridView[1];
        rule.await(() -> {
            grid[0] = main.findViewById(R.id.gridView);
            // The grid may not exist until the menu reply arrives, so the null check comes before
            // the child count.
            return grid[0] != null && grid[0].getChildCount() == 4;
        });
        assertEquals("教师微课", ((TextView) grid[0].getChildAt(0).findViewById(R.id.tv_item_home_menu_name)).getText().toString());

        grid[0].getChildAt(0).performClick();
        assertEquals(TeacherListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        grid[0].getChildAt(1).performClick();
        assertEquals(ViewScoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        grid[0].getChildAt(2).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(NativeWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("?page=homework"));
        assertEquals("1", ((Map<?, ?>) web.getSerializableExtra("params")).get("type"));
        grid[0].getChildAt(3).performClick();
        assertEquals("自定义提示语未配置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedMainPageHoldsOnlyItsOwnTwoPages() {
        // The controller is kept so that the same activity can be recreated later.
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class, intent()).setup();
        main = page.get();
        // The first page's replies are awaited, so none of them reaches a page that the recreate has taken down.
        rule.await(() -> "42".equals(text(R.id.tv_home_attendance_at_school)) && UserPreferences.getSelectClass() != null
                && main.findViewById(R.id.gridView) != null);
        // recreate() returns a new MainActivity, so main is reassigned before the fragments are
        // counted.
        main = page.recreate().get();
        int pages = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only fragments placed in fl_main_content are counted; exactly two means that no page
            // from the first instance was left behind.
            pages += fragment.getId() == R.id.fl_main_content ? 1 : 0;
        }
        assertEquals(2, pages);
    }

    @Test
    public void pushForAnotherRoleSwitchesRoleThenOpensItsScreen() {
        // choiceRole and the full button list are stubbed only for this test, because only the
        // role switch calls them.
        rule.reply("/teacher/user/choiceRole", "{\"code\":1000,\"info\":\"成功\",\"result\":\"ok\"}");
        rule.reply("/teacher/user/getHomepageButtonAll", "{\"code\":1000,\"info\":\"成功\",\"result\":[]}");
        Intent push = intent();
        push.putExtra("message_woher", 2);
        push.putExtra("message_type_key", "teacher_score");
        // The push names role 3 while LEADER (role 2) is current, so a role switch is expected
        // before anything opens.
        push.putExtra("message_role_id", "3");
        start(push);
        // The switch request is awaited first, and the started screen is polled for afterwards.
        rule.awaitRequest("/teacher/user/choiceRole");
        final Intent[] opened = new Intent[1];
        // The intent is assigned inside the condition, so the first non-null intent is both the
        // stop signal and the value that is checked.
        rule.await(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals("3", rule.server.last("/teacher/user/choiceRole").params.get("roleId"));
        // After the switch, the stored current role is expected to be 3.
        assertEquals("3", UserPreferences.getCurrentUserRoleId());
        assertTrue(opened[0].getStringExtra("url").endsWith("?page=score-teacher"));
    }
}
