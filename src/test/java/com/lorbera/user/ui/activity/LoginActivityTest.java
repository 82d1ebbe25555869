/*
 * Exercises LoginActivity end to end against the stub server. It covers input checks that refuse
 * before any request, AES encryption of the password sent to /login, storage of token, role and
 * phone in UserPreferences, and the branch on role count between the main page and
 * UserRoleSwichActivity. It also covers the captcha branch: a checkLogin reply with code 1201
 * opens a dialog whose entry goes to /verify before /login runs, and a refused verify keeps the
 * user out. setUp resets stored user state and registers replies for the calls made around every
 * login; individual tests override these per case.
 */
package com.lorbera.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ServerRule;
import com.lorbera.framework.utils.encrypt.AES256Encryption;
import com.lorbera.stub.server.StubServer;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    static final String OK = "{\"code\":1000,\"info\":\"成功\",\"result\":\"ok\"}";
    /**
     * Login reply template; %s takes a comma-joined list of role objects, such as TEACHER or
     * TEACHER + "," + LEADER.
     */
    static final String USER = "{\"code\":1000,\"info\":\"成功\",\"result\":{\"userId\":\"u1\",\"token\":\"tk1\",\"jpushAlias\":\"a1\","
            + "\"jpushTags\":\"t1,t2\",\"roles\":[%s]}}";
    static final String TEACHER = "{\"roleId\":\"3\",\"roleName\":\"任课教师\"}";
    static final String LEADER = "{\"roleId\":\"2\",\"roleName\":\"学校领导\"}";

    /** The user module's listener as the app gives it; IM login is not part of these jobs. */
    static void initUserLib() {
        // Every callback is empty or returns null, so no IM or page hooks run during these tests.
        UserLibManager.init(RuntimeEnvironment.getApplication(), new UserLibManager.UserLibListener() {
            @Override public void satrtRepositoryUploadActivity(Context c) { }
            @Override public Class getAudioRecordPage() { return null; }
            @Override public Class getDevPage() { return null; }
            @Override public void onImLogin(Activity a, String id, String pwd, ApiBase.ResponseMoldel<Boolean> r) { }
            @Override public void onImLogOut(ApiBase.ResponseMoldel<Boolean> r) { }
        });
    }

    @Before
    public void setUp() {
        // A fixed 32-character key lets the test decrypt the sent password with the same key
        // below.
        AES256Encryption.APP_KEY = "0123456789abcdef0123456789abcdef";
        // Stored user and role are cleared so that a login from an earlier test cannot satisfy
        // these checks.
        UserPreferences.removeUserInfo();
        UserPreferences.removeCurrentUserRole();
        initUserLib();
        // The main page is plain Activity, so the started intent's class name can be compared with
        // Activity.
        rule.mainPage = Activity.class;
        rule.reply("/teacher/user/checkLogin", OK);
        rule.reply("/teacher/Other/appGetPage", "{\"code\":1000,\"info\":\"成功\",\"result\":{\"isTrue\":false}}");
        rule.reply("/teacher/user/getHomepageButtonAll", "{\"code\":1000,\"info\":\"成功\",\"result\":[]}");
    }

    /**
     * Fills phone and password, sets the agreement box and taps login. It returns at once, so
     * callers must wait for whatever the click leads to.
     */
    private LoginActivity login(String phone, String password, boolean agree) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText(password);
        ((CheckBox) activity.findViewById(R.id.cb_protocol)).setChecked(agree);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    private Intent awaitStarted(final Activity activity) {
        // A one-slot array lets the lambda keep the intent it took, because getNextStartedActivity
        // removes the intent from the queue and it cannot be read twice.
        final Intent[] started = new Intent[1];
        rule.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void oneRoleLogsInWithEncryptedPasswordAndOpensMainPage() throws Exception {
        rule.reply("/teacher/user/login", String.format(USER, TEACHER));
        LoginActivity activity = login("13800000000", "secret1", true);

        Intent main = awaitStarted(activity);
        assertEquals(Activity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("from_login", false));
        StubServer.Req req = rule.server.last("/teacher/user/login");
        assertEquals("13800000000", req.params.get("username"));
        String sent = req.params.get("password");
        assertNotEquals("secret1", sent);
        // Decrypts with AES/ECB/PKCS5Padding using the UTF-8 bytes of APP_KEY after a NO_WRAP
        // Base64 decode, so the password must be sent as Base64 of exactly that cipher output.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES256Encryption.APP_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        assertEquals("secret1", new String(cipher.doFinal(Base64.decode(sent, Base64.NO_WRAP)), StandardCharsets.UTF_8));
        assertEquals("tk1", UserPreferences.getUserInfo().getToken());
        assertEquals("3", UserPreferences.getCurrentUserRoleId());
        assertEquals("13800000000", UserPreferences.getUserPhone());
        // The e-verify flag is set as the login flow goes on asynchronously, so this waits until
        // it reads false.
        rule.await(() -> !UserPreferences.getUserEVerify());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void severalRolesOpenRoleSwitch() {
        rule.reply("/teacher/user/login", String.format(USER, TEACHER + "," + LEADER));
        Intent next = awaitStarted(login("13800000000", "secret1", true));
        assertEquals(UserRoleSwichActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(UserRoleSwichActivity.FORM_LOGIN, false));
        // With two roles none is chosen yet, so the current role id stays empty until the switch
        // screen picks one.
        assertEquals("", UserPreferences.getCurrentUserRoleId());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        rule.reply("/teacher/user/login", "{\"code\":1003,\"info\":\"账号或密码错误\"}");
        login("13800000000", "wrong12", true);
        rule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("账号或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused login stores no user info.
        assertNull(UserPreferences.getUserInfo());
    }

    @Test
    public void refusesWhatTheChecksRefuse() {
        // Each row holds a phone, a password and the expected toast. The rows cover an empty
        // phone, an empty password, a five-character password under the six minimum, and a
        // seven-digit phone.
        String[][] cases = {
                {"", "secret1", "请输入手机号"},
                {"13800000000", "", "请输入密码"},
                {"13800000000", "12345", "密码不能少于6位"},
                {"1380000", "secret1", "手机号格式不正确"},
        };
        for (String[] c : cases) {
            login(c[0], c[1], true);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Valid input with the agreement box unticked must still be refused.
        login("13800000000", "secret1", false);
        assertEquals("请阅读并同意《用户服务协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        // None of the five refusals above may reach the server, not even checkLogin.
        assertTrue(rule.server.requests().isEmpty());
    }

    @Test
    public void code1201AsksForCaptchaThenLogsIn() {
        rule.reply("/teacher/user/checkLogin", "{\"code\":1201,\"info\":\"请输入图形验证码\"}");
        // The captcha reply gives key k9, which must come back together with the typed code in the
        // verify request.
        rule.reply("/teacher/user/captcha", "{\"code\":1000,\"info\":\"成功\",\"result\":{\"key\":\"k9\",\"image\":\""
                + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC\"}}");
        rule.reply("/teacher/user/verify", OK);
        rule.reply("/teacher/user/login", String.format(USER, TEACHER));
        LoginActivity activity = login("13800000000", "secret1", true);

        rule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_captcha)).setText("x7k2");
        // The dialog's positive button sends the typed text along with the captcha key.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StubServer.Req verify = rule.awaitRequest("/teacher/user/verify");
        assertEquals("k9", verify.params.get("key"));
        assertEquals("x7k2", verify.params.get("code"));
        // Login is requested once verify has succeeded, and then the main page opens.
        rule.awaitRequest("/teacher/user/login");
        assertEquals(Activity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void captchaRefusedShowsServerMessageAndDoesNotLogIn() {
        rule.reply("/teacher/user/checkLogin", "{\"code\":1201,\"info\":\"请输入图形验证码\"}");
        rule.reply("/teacher/user/captcha", "{\"code\":1000,\"info\":\"成功\",\"result\":{\"key\":\"k9\",\"image\":\"\"}}");
        rule.reply("/teacher/user/verify", "{\"code\":1202,\"info\":\"验证码错误\"}");
        login("13800000000", "secret1", true);
        rule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After verify fails, the latest dialog carries the verify reply's info text, so the test
        // waits for that text.
        rule.await(() -> "验证码错误".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // No path ending in /login may be requested once the captcha is refused.
        assertFalse(rule.server.requests().stream().anyMatch(r -> r.path.endsWith("/login")));
    }
}
