/*
 * Walks the forgotten-password path from the login screen. The link starts LosePwdActivity for a
 * result, and getCode is sent with type 2. Submit is refused with a toast until the confirm field
 * is filled. A successful updatePassword finishes the page, and its result, handed back to login,
 * puts the phone in the login field.
 */
package com.lorbera.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.user.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LosePwdActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void resetsThePasswordByCodeAndFillsThePhoneOnLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // The intent is kept because the result must later be routed back to login under this same
        // request.
        IntentForResult forgot = shadowOf(login).getNextStartedActivityForResult();
        LosePwdActivity page = Robolectric.buildActivity(LosePwdActivity.class, forgot.intent).setup().get();

        type(page, R.id.et_phone, "13900000000");
        rule.reply("/teacher/user/getCode", TestData.ok("null"));
        page.findViewById(R.id.tv_get_code).performClick();
        assertEquals("2", rule.awaitRequest("/teacher/user/getCode").params.get("type"));
        type(page, R.id.et_code, "1234");
        type(page, R.id.et_pwd, "newpwd1");
        page.findViewById(R.id.btn_submit).performClick();
        // With the confirm field still empty, the page refuses and sends no updatePassword.
        assertEquals("请填写手机号、验证码和新密码", ShadowToast.getTextOfLatestToast());
        assertNull(rule.server.last("/teacher/user/updatePassword"));

        type(page, R.id.et_pwd_confirm, "newpwd1");
        rule.reply("/teacher/user/updatePassword", TestData.ok("null"));
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("1234", rule.awaitRequest("/teacher/user/updatePassword").params.get("code"));
        rule.await(page::isFinishing);
        // Robolectric does not deliver results by itself, so the page's result code and data are
        // passed to login by hand.
        shadowOf(login).receiveResult(forgot.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("13900000000", ((EditText) login.findViewById(R.id.et_login_phone)).getText().toString());
    }
}
