/*
 * Robolectric test that a user from a third-party login (loginType 2) binds a phone number and can
 * then log in with it. The test sets the Constant user fields and opens the bind screen with the
 * other-login flag. It asks the stub for a code, reads the code the stub issued and submits it.
 * Binding switches loginType to 0 in Constant and in shared preferences, and the number then logs
 * in as the same user.
 */
package com.dortazo.wxdl.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.personal.activity.PersonalMobileBundActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.StaticMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.PersonalHandler;

@RunWith(RobolectricTestRunner.class)
public class MobileBindTest {

    @Test
    public void aThirdPartyAccountBindsItsPhoneAndThenLogsInWithIt() {
        PersonalHandler server = Backend.start().handler(PersonalHandler.class);
        Constant.userId = 1005;
        Constant.loginType = 2;
        Constant.userName = "QQ用户7731";
        Intent intent = new Intent().putExtra(PersonalMobileBundActivity.TYPE_FLAG, PersonalMobileBundActivity.OTHER_LOGIN_TYPE);
        PersonalMobileBundActivity page = Robolectric.buildActivity(PersonalMobileBundActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.person_phonenumber)).setText("13900000055");
        page.findViewById(R.id.person_get_code_button).performClick();
        // The code is read from the stub's record of sent codes, keyed by phone number.
        Backend.waitFor(() -> server.codes.containsKey("13900000055"));
        ((EditText) page.findViewById(R.id.bind_checkcode)).setText(server.codes.get("13900000055"));
        page.findViewById(R.id.personal_bind).performClick();
        // The bind counts as done once Constant.loginType becomes 0, the value a phone login sets.
        Backend.waitFor(() -> Constant.loginType == 0);

        assertEquals(0, StaticMethod.getSharedPreferences(page).getInt("login_type", -1));
        assertEquals("13900000055", server.user("1005").get("mobile").getAsString());
        // The stub's user 1005 now stores the number, with mobilecheck set to 1.
        assertEquals("1", server.user("1005").get("mobilecheck").getAsString());

        // the popup says the first password is the number's last six digits
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("13900000055");
        ((EditText) login.findViewById(R.id.login_password)).setText("000055");
        login.findViewById(R.id.login_button).performClick();
        Backend.waitFor(login::isFinishing);
        // Logging in with the number returns the same user id 1005.
        assertEquals(1005, Constant.userId);
    }
}
