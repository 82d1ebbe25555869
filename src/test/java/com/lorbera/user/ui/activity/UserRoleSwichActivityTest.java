/*
 * Tests UserRoleSwichActivity with a stored user who holds teacher and leader roles, with teacher
 * current. Opened from the mine page, picking leader sends choiceRole, stores role 2, reloads the
 * class list and returns RESULT_OK. Opened with FORM_LOGIN, it starts the main page with
 * from_login. A refused choiceRole shows the server's info text and leaves role 3 in place.
 */
package com.lorbera.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorbera.framework.ServerRule;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserRole;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserRoleSwichActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void setUp() {
        // Reuses the login test's set-up, whose listener callbacks all do nothing.
        LoginActivityTest.initUserLib();
        // The class list is cleared so that the selected class checked below can only come from
        // the listUserClazz reply.
        UserPreferences.removeClassList();
        Gson gson = new Gson();
        UserPreferences.setUserInfo(gson.fromJson("{\"userId\":\"u1\",\"token\":\"tk1\",\"roles\":["
                + LoginActivityTest.TEACHER + "," + LoginActivityTest.LEADER + "]}", UserModel.class));
        // Teacher is current before each test, so the switch screen marks the teacher row and a
        // refused switch keeps id 3.
        UserPreferences.setCurrentUserRole(gson.fromJson(LoginActivityTest.TEACHER, UserRole.class));
        rule.reply("/teacher/user/choiceRole", LoginActivityTest.OK);
        rule.reply("/teacher/user/getHomepageButtonAll", "{\"code\":1000,\"info\":\"成功\",\"result\":[]}");
        rule.reply("/teacher/user/listUserClazz", "{\"code\":1000,\"info\":\"成功\",\"result\":"
                + "[{\"clazzId\":\"c1\"},{\"clazzId\":\"c2\"}]}");
    }

    /**
     * Opens the screen with FORM_LOGIN set to fromLogin, which decides between returning a result
     * and starting the main page.
     */
    private UserRoleSwichActivity start(boolean fromLogin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRoleSwichActivity.class);
        intent.putExtra(UserRoleSwichActivity.FORM_LOGIN, fromLogin);
        return Robolectric.buildActivity(UserRoleSwichActivity.class, intent).setup().get();
    }

    @Test
    public void switchFromMinePageStoresRoleReloadsClassesAndReturnsOk() {
        UserRoleSwichActivity activity = start(false);
        assertEquals("学校领导", ((TextView) activity.findViewById(R.id.tv_leader)).getText().toString());
        assertEquals("任课教师", ((TextView) activity.findViewById(R.id.tv_teacher)).getText().toString());
        // The current role's row shows the user_role_select drawable.
        assertEquals(R.drawable.user_role_select,
                shadowOf(((ImageView) activity.findViewById(R.id.iv_teacher_sel)).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.rl_user_swich_to_leader).performClick();
        // roleId 2 is LEADER's id from the login test constants.
        assertEquals("2", rule.awaitRequest("/teacher/user/choiceRole").params.get("roleId"));
        rule.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2", UserPreferences.getCurrentUserRoleId());
        // The first class in the reply, c1, becomes the selected class.
        assertEquals("c1", UserPreferences.getSelectClassId());
    }

    @Test
    public void switchFromLoginOpensMainPage() {
        // The main page is plain Activity so its class name can be checked.
        rule.mainPage = Activity.class;
        UserRoleSwichActivity activity = start(true);
        activity.findViewById(R.id.rl_user_swich_to_teacher).performClick();
        rule.await(activity::isFinishing);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("from_login", false));
        assertEquals("3", UserPreferences.getCurrentUserRoleId());
    }

    @Test
    public void refusedSwitchKeepsRoleAndShowsServerMessage() {
        rule.reply("/teacher/user/choiceRole", "{\"code\":1005,\"info\":\"角色不存在\"}");
        start(false).findViewById(R.id.rl_user_swich_to_leader).performClick();
        rule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("角色不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused switch must not overwrite the stored teacher role.
        assertEquals("3", UserPreferences.getCurrentUserRoleId());
    }
}
