/*
 * Robolectric tests for the splash screen's startup flow. They cover the consent dialog, library
 * initialisation, routing to the guide, login, role-switch or main page, the timed boot advert,
 * forced logout, push alias and tags, and two static helpers. Each test seeds AppPreferences and
 * UserPreferences, launches the activity, and reads the next started intent from either the
 * activity's shadow or the application's shadow. Before every test the host is pointed at the stub
 * server and both the user info and the current role are cleared, so any test that needs a session
 * calls login first.
 */
package com.torsarex.smartcampus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMError;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ServerRule;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.AllBalanceModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserRole;
import com.lorbera.user.ui.activity.LoginActivity;
import com.lorbera.user.ui.activity.UserRoleSwichActivity;
import com.torsarex.app.imlib.IMLibManager;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * This role JSON is used twice: login always puts it in the user's role list, and the same
     * JSON passed as roleJson also makes it the current role.
     */
    static final String TEACHER = "{\"roleId\":\"3\",\"roleName\":\"任课教师\"}";

    @Before
    public void setUp() {
        // This runs before any launch so that startup requests reach the stub server. The consent
        // test later checks that BaseRequestConst.HOST_SERVER ends up equal to this URL.
        AppPreferences.setHostServer(rule.baseUrl);
        UserPreferences.removeUserInfo();
        UserPreferences.removeCurrentUserRole();
    }

    /**
     * Builds the activity and runs it through create, start and resume. The consent dialog or the
     * routing starts from there.
     */
    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Polls and advances the main looper 100 ms per try until the activity has started another
     * activity, then returns that intent. Each poll takes the next started intent, so the first
     * non-null one ends the wait. The one-element array carries it out of the lambda, which can
     * capture only effectively final locals.
     */
    private Intent awaitStarted(final Activity activity) {
        final Intent[] started = new Intent[1];
        rule.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return (started[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    /**
     * Stores user u1 with token tk and TEACHER as its only role. A non-null roleJson also sets the
     * current role. With null no role is chosen, and a launch then routes to role selection.
     */
    private static void login(String roleJson) {
        Gson gson = new Gson();
        UserPreferences.setUserInfo(gson.fromJson("{\"userId\":\"u1\",\"token\":\"tk\",\"roles\":[" + TEACHER + "]}", UserModel.class));
        if (roleJson != null) {
            UserPreferences.setCurrentUserRole(gson.fromJson(roleJson, UserRole.class));
        }
    }

    @Test
    public void consentAgreeInitialisesTheLibrariesAndRoutesOn() {
        // Consent is not yet given and push is marked uninitialised, so the launch shows the
        // consent dialog and the initialisation can be observed.
        AppPreferences.setIsAgree(false);
        JPushInterface.initialized = false;
        SplashActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping agree stores consent, initialises push, installs the framework listener with
        // MainActivity as the main page, applies the host URL and starts the guide, all within the
        // click.
        dialog.findViewById(R.id.tv_yes).performClick();
        assertTrue(AppPreferences.getIsAgree());
        assertTrue(JPushInterface.initialized);
        assertEquals(MainActivity.class, FrameworkLibManager.getLibListener().getMainPage());
        assertEquals(rule.baseUrl, BaseRequestConst.HOST_SERVER);
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consentCancelPostsMinusOne() {
        AppPreferences.setIsAgree(false);
        // Recorder collects every EventCenter code posted on the default EventBus while the dialog
        // is cancelled.
        Recorder subscriber = new Recorder();
        EventBus.getDefault().register(subscriber);
        SplashActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // The default bus is process-wide, so the subscriber is removed before the asserts and
        // does not keep receiving events from later tests.
        EventBus.getDefault().unregister(subscriber);
        // Cancel posts exactly one event with code -1, leaves consent unset and finishes the
        // splash.
        assertEquals(Collections.singletonList(-1), subscriber.codes);
        assertFalse(AppPreferences.getIsAgree());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchesInitialiseAndRouteGuideLoginRoleThenMainPage() {
        // Four launches run in order, with state changed between them. Guide flag set routes to
        // the guide. Guide done with no user routes to login. A user with no current role routes
        // to the role switch with form_login true. A user with a role routes to the main page.
        AppPreferences.setIsAgree(true);
        AppPreferences.setGuideShow(true);
        JPushInterface.initialized = false;
        assertEquals(GuideActivity.class.getName(), awaitStarted(launch()).getComponent().getClassName());
        assertTrue(JPushInterface.initialized);

        AppPreferences.setGuideShow(false);
        assertEquals(LoginActivity.class.getName(), awaitStarted(launch()).getComponent().getClassName());

        login(null);
        Intent role = awaitStarted(launch());
        assertEquals(UserRoleSwichActivity.class.getName(), role.getComponent().getClassName());
        assertTrue(role.getBooleanExtra("form_login", false));

        login(TEACHER);
        // With a role chosen, the launch requests the homepage buttons, and the reply's result
        // list is saved as the home menu read back below.
        rule.reply("/teacher/user/getHomepageButtonAll", "{\"code\":1000,\"info\":\"成功\",\"result\":[{\"code\":\"campusStyle\"}]}");
        assertEquals(MainActivity.class.getName(), awaitStarted(launch()).getComponent().getClassName());
        assertEquals("campusStyle", UserPreferences.getHomeMenuAllList().get(0).getCode());
    }

    @Test
    public void bootAdvertCountsDownThenRoutesOnAndItsTapOpensTheAdPage() throws Exception {
        AppPreferences.setIsAgree(true);
        AppPreferences.setGuideShow(false);
        // A real PNG from the app resources is copied into the stub server's uploads folder so
        // that the advert image request can be served.
        File uploads = new File(rule.server.dataDir(), "uploads");
        uploads.mkdirs();
        Files.copy(new File("src/main/res/drawable/home_attendance_top.png").toPath(), new File(uploads, "ad.png").toPath());
        // state 1 and time 3 describe a three-second advert. imageUrl points at the copied file,
        // and jumpUrl is what a tap should open.
        rule.reply("/teacher/user/getBootPage", "{\"code\":1000,\"info\":\"成功\",\"result\":{\"state\":1,\"time\":3,"
                + "\"imageUrl\":\"" + rule.baseUrl + "/uploads/ad.png\",\"jumpUrl\":\"https://ad.example/\"}}");
        SplashActivity activity = launch();
        rule.awaitRequest("/uploads/ad.png");
        // Idles the looper and, while the skip area is hidden or something has already started,
        // advances another 100 ms. Because && binds tighter than ||, advance runs only when the
        // visible-and-nothing-started test fails.
        rule.await(() -> {
            ShadowLooper.idleMainLooper();
            return shadowOf(activity).getNextStartedActivity() == null && activity.findViewById(R.id.ll_jump).getVisibility() == View.VISIBLE
                    || advance(100);
        });
        TextView second = activity.findViewById(R.id.tv_second);
        // The countdown shows 3, then drops by one per simulated second. Nothing starts until the
        // third second has passed. Routing then continues to login because no user is stored.
        assertEquals("3", second.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2", second.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("1", second.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The ad layer still responds after routing. A tap opens a page with jumpUrl in its url
        // extra.
        activity.findViewById(R.id.view_click_event).performClick();
        assertEquals("https://ad.example/", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * The default EventBus calls this subscriber through its onEvent method, which is why the
     * class and the method are public.
     */
    public static class Recorder {
        final List<Integer> codes = new ArrayList<>();

        public void onEvent(EventCenter event) {
            codes.add(event.getEventCode());
        }
    }

    /**
     * Idles the main looper for millis and always returns false. It can therefore sit at the end
     * of an or-condition as a side effect that never ends a wait by itself.
     */
    private static boolean advance(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        return false;
    }

    @Test
    public void forcedLogoutOnConflictingSessionOrUnavailableServer() throws Exception {
        AppPreferences.setIsAgree(true);
        AppPreferences.setGuideShow(false);
        // 1107 goes through the same tokenOut (ApiBase2Test); 1114 and 503 reach it through event -3
        String[][] cases = {
                {"1114", "账号已在其他设备登录"},
                {"503", null},
                {"IM" + EMError.USER_LOGIN_ANOTHER_DEVICE, "您的账号在别处登录，请确认是您的操作，否则请注意账号安全"},
        };
        // Each case is {trigger, expected toast}. The triggers are server code 1114, HTTP 503, and
        // an IM disconnect with the another-device code. A null toast means no toast text is
        // expected.
        for (String[] c : cases) {
            // Each round needs a fresh session because the previous round's logout cleared it. The
            // toast shadow is reset so that a toast from the previous round cannot match.
            login(TEACHER);
            ShadowToast.reset();
            SplashActivity activity = launch();
            // An alias and tag are set up front so the logout can be seen clearing them.
            FrameworkLibManager.getLibListener().setJpushAliasAndTag("a1", new LinkedHashSet<>(Arrays.asList("t1")));
            if (c[0].startsWith("IM")) {
                // Strips the IM prefix and passes the numeric error code to the IM connection
                // listener.
                IMLibManager.getConnectionListener().onDisconnected(Integer.parseInt(c[0].substring(2)));
            } else {
                // The reply body carries the case's code and info. For 503, a
                // getTeacherPrice.status file holding 503 is also written to the stub's data
                // directory for that path.
                rule.reply("/teacher/user/getTeacherPrice", "{\"code\":" + c[0] + ",\"info\":\"" + c[1] + "\"}");
                if (c[0].equals("503")) {
                    Files.write(new File(rule.server.dataDir(), "teacher/user/getTeacherPrice.status").toPath(), "503".getBytes());
                }
                // The callbacks are empty because the test checks the app-wide logout effects, not
                // the caller's result.
                ApiUser.getTeacherPrice(activity, new ApiBase.ResponseMoldel<AllBalanceModel>() {
                    @Override public void onSuccess(AllBalanceModel data) { }
                    @Override public void onFailure(int code, String msg) { }
                });
            }
            final Intent[] login = new Intent[1];
            // Logout starts login from the application context, which is why the application
            // shadow is read and NEW_TASK is required. Any other started intents are skipped until
            // login appears.
            rule.await(() -> (login[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && LoginActivity.class.getName().equals(login[0].getComponent().getClassName()));
            assertTrue(c[0], (login[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            // After logout the user info is null, the current role id reads as an empty string,
            // and the push alias and tags are cleared.
            assertNull(UserPreferences.getUserInfo());
            assertEquals("", UserPreferences.getCurrentUserRoleId());
            assertNull(JPushInterface.alias);
            assertTrue(JPushInterface.tags.isEmpty());
            activity.finish();
        }
    }

    @Test
    public void anExpiredSessionFoundAtALaterLaunchEndsOnTheLoginPage() {
        AppPreferences.setIsAgree(true);
        AppPreferences.setGuideShow(false);
        // Sets the static tokenOutWaiting flag to false so this test starts from the same state
        // regardless of earlier tests, and the 1107 reply can reach tokenOut.
        ReflectionHelpers.setStaticField(ApiBase2.class, "tokenOutWaiting", false);
        login(TEACHER);
        // Code 1107 on the homepage-button request is the expired-token reply here.
        rule.reply("/teacher/user/getHomepageButtonAll", "{\"code\":1107,\"info\":\"token失效\"}");
        Intent main = awaitStarted(launch());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // tokenOut opened the login page from the application before the splash went on to the main page
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The main page, opened with the intent the splash sent, finishes at once because the
        // session is gone. The expired-session toast is shown.
        assertTrue(Robolectric.buildActivity(MainActivity.class, main).setup().get().isFinishing());
        assertEquals("登录状态已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushAliasAlwaysSetTagsOnlyWhenGiven() {
        AppPreferences.setIsAgree(true);
        launch();
        FrameworkLibManager.FrameworkLibListener listener = FrameworkLibManager.getLibListener();
        listener.setJpushAliasAndTag("a1", new LinkedHashSet<>(Arrays.asList("t1", "t2")));
        assertEquals("a1", JPushInterface.alias);
        assertEquals(new LinkedHashSet<>(Arrays.asList("t1", "t2")), JPushInterface.tags);
        // An empty tag set changes the alias but leaves the two earlier tags in place. Clearing
        // resets both.
        listener.setJpushAliasAndTag("a2", new LinkedHashSet<String>());
        assertEquals("a2", JPushInterface.alias);
        assertEquals(2, JPushInterface.tags.size());
        listener.clearJpushAliasAndTag();
        assertNull(JPushInterface.alias);
        assertTrue(JPushInterface.tags.isEmpty());
    }

    @Test
    public void firstStartOfTheDayAndPermissionCheck() {
        // A plain activity serves only as the context and is never set up.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // The first call of the day returns true and records the day, so a second call on the same
        // day returns false.
        assertTrue(SplashActivity.isTodayFirstStartApp(context));
        assertFalse(SplashActivity.isTodayFirstStartApp(context));

        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Every listed permission must be granted, so one of two gives false. An empty array
        // counts as all granted.
        assertFalse(SplashActivity.checkPermissionAllGranted(context, permissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(SplashActivity.checkPermissionAllGranted(context, permissions));
        assertTrue(SplashActivity.checkPermissionAllGranted(context, new String[0]));
    }
}
