/*
 * Robolectric tests of the login screen against the stub backend. A good login stores the user in
 * Constant fields and shared preferences. A wrong password shows a toast and keeps the screen
 * open, and an empty password is refused at once. Setup resets userId and loginType, which are
 * static and would otherwise carry over from earlier tests.
 */
package com.dortazo.wxdl.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.StaticMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void loggedOut() {
        Backend.start();
        Constant.userId = 0;
        Constant.loginType = -1;
    }

    /**
     * Fills both fields and presses login. Callers wait when the outcome depends on a server
     * answer.
     */
    private static LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void logsInAndStoresTheUser() {
        final LoginActivity activity = login("13800000001", "abc12345");
        // A successful login finishes the activity with RESULT_OK.
        Backend.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1001, Constant.userId);
        assertEquals("海边的风", Constant.userName);
        assertEquals(0, Constant.loginType);
        SharedPreferences prefs = StaticMethod.getSharedPreferences(activity);
        assertEquals(1001, prefs.getInt("userId", 0));
        // Preferences hold the MD5 hash of the password, not the typed text.
        assertEquals(MD5HashUtil.hashCode("abc12345"), prefs.getString("password", ""));
        assertEquals("13800000001", prefs.getString("phoneNum", ""));
    }

    @Test
    public void refusesAWrongPasswordAndAnEmptyField() {
        LoginActivity activity = login("13800000001", "abc123456");
        Backend.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong password the screen stays open and the user is still logged out.
        assertFalse(activity.isFinishing());
        assertEquals(0, Constant.userId);

        login("13800000001", "");
        // The empty-password toast is checked without waitFor because it appears straight after
        // the click.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }
}
