/*
 * Robolectric tests of two password-change screens against the stub backend. The security-centre
 * path needs a logged-in user, then sends old and new passwords to the server, which rejects a
 * wrong old one. On success that page finishes and Constant.password holds the new MD5 hash. The
 * settings screen compares the typed old password with Constant.password before any request, then
 * stores the new hash on the stub and shows a re-login dialog.
 */
package com.dortazo.wxdl.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.personal.activity.PersonalPasswordLogin;
import com.dortazo.wxdl.personal.activity.PersonalSecurityActivity;
import com.dortazo.wxdl.setting.SettingChangePasswordActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.MD5HashUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.PersonalHandler;

/** Changing the login password: security centre (new call) and settings (older call). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private PersonalHandler server;

    @Before
    public void setUp() {
        server = Backend.start().handler(PersonalHandler.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void securityCentreChangesThePasswordAfterLogin() {
        // With no user logged in, the security entry starts LoginActivity instead of the password
        // page.
        Constant.userId = 0;
        PersonalSecurityActivity security = Robolectric.buildActivity(PersonalSecurityActivity.class).setup().get();
        security.findViewById(R.id.security_flow_control).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(security).getNextStartedActivity().getComponent().getClassName());

        // Once userId is set, the same button opens the password page, and its intent is passed on
        // unchanged.
        Constant.userId = 1003;
        security.findViewById(R.id.security_flow_control).performClick();
        Intent next = shadowOf(security).getNextStartedActivity();
        assertEquals(PersonalPasswordLogin.class.getName(), next.getComponent().getClassName());

        PersonalPasswordLogin page = Robolectric.buildActivity(PersonalPasswordLogin.class, next).setup().get();
        type(page, R.id.password_login_old, "wrong123");
        type(page, R.id.password_login_new, "new12345");
        type(page, R.id.password_login_new_again, "new12345");
        page.findViewById(R.id.password_login_submit).performClick();
        // The stub answers a wrong old password with this toast, and the page stays open.
        Backend.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Only the old field changes; the new fields keep their earlier text.
        type(page, R.id.password_login_old, "old12345");
        page.findViewById(R.id.password_login_submit).performClick();
        Backend.waitFor(page::isFinishing);
        assertEquals(MD5HashUtil.hashCode("new12345"), Constant.password);
        assertEquals(MD5HashUtil.hashCode("new12345"), server.user("1003").get("password").getAsString());
    }

    @Test
    public void settingsChecksTheOldPasswordHereAndStoresTheNewOne() {
        Constant.userId = 1004;
        Constant.userName = "小雨";
        // Constant.password holds the MD5 of the current password, which the screen checks the old
        // field against.
        Constant.password = MD5HashUtil.hashCode("pay12345");
        SettingChangePasswordActivity page = Robolectric.buildActivity(SettingChangePasswordActivity.class).setup().get();
        type(page, R.id.setting_old_passwd, "pay1234");
        page.findViewById(R.id.setting_passwd_sure).performClick();
        // pay1234 does not match the stored hash, so the toast appears at once, with no waitFor.
        assertEquals("原始密码不正确", ShadowToast.getTextOfLatestToast());

        type(page, R.id.setting_old_passwd, "pay12345");
        type(page, R.id.setting_news_passwd, "next12345");
        type(page, R.id.setting_second_passwd, "next12345");
        page.findViewById(R.id.setting_passwd_sure).performClick();
        // Success is shown as an alert dialog message rather than a toast. String.valueOf turns a
        // missing message into the text null, so the check simply fails until the dialog appears.
        Backend.waitFor(() -> "密码修改成功，请重新登录".equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The stub now stores the MD5 of the new password for user 1004.
        assertEquals(MD5HashUtil.hashCode("next12345"), server.user("1004").get("password").getAsString());
    }
}
