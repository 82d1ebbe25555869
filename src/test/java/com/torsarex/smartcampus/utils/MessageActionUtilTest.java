/*
 * Drives MessageActionUtil.handleMessgeAction, which turns a tapped push message into a started
 * activity, and reads each started intent back from the activity's shadow. The current role is set
 * to 3 first. A message for role 3 opens its own screen, a message with no role id falls back to
 * the main page, and a message for another role goes to MainActivity with the message details
 * attached as extras.
 */
package com.torsarex.smartcampus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.lorbera.framework.ServerRule;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserRole;
import com.torsarex.smartcampus.ui.activity.MainActivity;
import com.torsarex.smartcampus.ui.activity.PickupHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessageActionUtilTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void tappedPushOpensItsScreenOrTheMainPage() {
        // A plain activity is enough as the launching context; its shadow records every intent it
        // starts.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // Role 3 is what each message's role argument is compared with.
        UserPreferences.setCurrentUserRole(new Gson().fromJson("{\"roleId\":\"3\"}", UserRole.class));
        Map<String, String> params = new HashMap<>();
        params.put("clazzId", "c1");

        // A pickup message whose role matches and whose params hold clazzId starts
        // PickupHomeActivity and forwards the id.
        MessageActionUtil.handleMessgeAction(app, "teacher_type_pickup", null, params, "3", "m1", 1);
        Intent pickup = shadowOf(app).getNextStartedActivity();
        assertEquals(PickupHomeActivity.class.getName(), pickup.getComponent().getClassName());
        assertEquals("c1", pickup.getStringExtra("clazzId"));

        // 缺少id时回到主页面；资源类型打开主页面的第3个标签
        MessageActionUtil.handleMessgeAction(app, "teacher_type_pickup", null, new HashMap<String, String>(), "", "m1", 1);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Falling back to the main page adds no tab_index extra.
        assertTrue(!home.hasExtra("tab_index"));
        MessageActionUtil.handleMessgeAction(app, "resource_with_home", null, params, null, "m1", 1);
        // The default of 0 is returned only when the extra is absent, so reading 3 proves that the
        // resource type set the third tab.
        assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("tab_index", 0));

        // 消息角色与当前角色不同：交给主页面先切换角色
        MessageActionUtil.handleMessgeAction(app, "teacher_score", "u", params, "2", "m1", 1);
        // Role 2 differs from the current role 3, so the message goes to MainActivity and not to
        // its own screen.
        Intent other = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(2, other.getIntExtra("message_woher", 0));
        assertEquals("2", other.getStringExtra("message_role_id"));
        // The params map arrives serialized as JSON text, so the receiving page can rebuild it
        // after switching roles.
        assertEquals("{\"clazzId\":\"c1\"}", other.getStringExtra("message_params"));
    }
}
