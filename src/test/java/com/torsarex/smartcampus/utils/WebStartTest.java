/*
 * Checks that WebStart.startAppWebByUrlParams turns a query-style string into a web page launch.
 * The page value goes into the URL, and the other pairs are merged into the params map of common
 * user and class values, where they override those values. A string without a page pair starts
 * nothing.
 */
package com.torsarex.smartcampus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.lorbera.framework.ServerRule;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.ClazzModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserRole;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebStartTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private Intent next(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> params(Intent intent) {
        // The params extra holds the map of string pairs that the launch sends to the page.
        return (Map<String, String>) intent.getSerializableExtra("params");
    }

    @Test
    public void urlParamsGiveThePageAndCallerParamsOverrideTheCommonOnes() {
        Application app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        // The user's realUserId r1 matches the class headTeacherId below, and the user also has
        // one school and a purchase flag.
        UserPreferences.setUserInfo(gson.fromJson("{\"userId\":\"u1\",\"realUserId\":\"r1\",\"token\":\"tk\","
                + "\"schoolIds\":[\"s1\"],\"if_purchase\":true}", UserModel.class));
        UserPreferences.setSelectClass(gson.fromJson("{\"clazzId\":\"c1\",\"clazzName\":\"一班\",\"headTeacherId\":\"r1\"}", ClazzModel.class));
        UserPreferences.setCurrentUserRole(gson.fromJson("{\"roleId\":\"3\",\"stageState\":\"0\"}", UserRole.class));

        // clazzId=c9 overrides the selected class c1, and b, which has no value, is dropped.
        WebStart.startAppWebByUrlParams(app, "page=score&clazzId=c9&b");
        Intent intent = next(app);
        // Only page goes into the URL; every other value travels in the params map.
        assertEquals(rule.baseUrl + "/h5/index.html?page=score", intent.getStringExtra("url"));
        Map<String, String> p = params(intent);
        assertEquals("c9", p.get("clazzId"));
        // The class name still comes from the selected class, because the caller did not override
        // it.
        assertEquals("一班", p.get("clazzName"));
        // realUserId r1 equals headTeacherId r1, which gives ifHead "1".
        assertEquals("1", p.get("ifHead"));
        assertEquals("s1", p.get("schoolId"));
        // The boolean if_purchase true is sent as the string "1".
        assertEquals("1", p.get("ifPurchase"));
        assertEquals("0", p.get("ifVacate"));
        assertEquals("1", p.get("nurserySchool"));
        assertEquals("tk", p.get("token"));
        // A key with no = and no value is left out of the map.
        assertNull(p.get("b"));

        // 没有page时不打开页面
        WebStart.startAppWebByUrlParams(app, "a=1");
        // Without a page pair nothing is queued, so the next started activity is null.
        assertNull(next(app));
    }
}
