/*
 * Covers both registration steps against PersonalHandler, whose codes map holds the SMS code
 * issued for each number. The first test reaches RegisterActivity through the login page's
 * register link, then checks number validation, wrong-code rejection and the extras handed to
 * RegisterSecondActivity. The other tests build the second step directly with secondStep, which
 * either completes registration and logs in or is refused for a weak password or a code the server
 * did not issue. Constant.userId is reset to 0 before each test, so a non-zero id afterwards means
 * a login happened.
 */
package com.dortazo.wxdl.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.personal.activity.RegisterActivity;
import com.dortazo.wxdl.personal.activity.RegisterSecondActivity;
import com.dortazo.wxdl.personal.http.RestService;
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

import stub.server.PersonalHandler;

/** Registration's second step: password rules, the SMS code the server issued, auto login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private PersonalHandler server;

    @Before
    public void setUp() {
        server = Backend.start().handler(PersonalHandler.class);
        Constant.userId = 0;
    }

    /**
     * Builds the second step with mobile and code extras, puts the password in register_account
     * and its repeat in register_vercode, clicks register, and returns without waiting so each
     * caller waits for its own outcome.
     */
    private static RegisterSecondActivity secondStep(String mobile, String code, String pwd, String again) {
        Intent intent = new Intent().putExtra(RegisterSecondActivity.BUNDLE_MOBILE_KEY, mobile)
                .putExtra(RegisterSecondActivity.BUNDLE_VERFIYCODE_KEY, code);
        RegisterSecondActivity page = Robolectric.buildActivity(RegisterSecondActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.register_account)).setText(pwd);
        ((EditText) page.findViewById(R.id.register_vercode)).setText(again);
        page.findViewById(R.id.register_button).performClick();
        return page;
    }

    @Test
    public void firstStepRefusesABadNumberAndAWrongCodeThenHandsBothOn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        // The login page starts registration for a result; the first step is built from that exact
        // intent.
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        EditText account = (EditText) page.findViewById(R.id.register_account);
        EditText code = (EditText) page.findViewById(R.id.register_vercode);

        // Ten digits are refused locally, so the toast can be read at once without waiting on the
        // backend.
        account.setText("1390000002");
        page.findViewById(R.id.person_get_code_button).performClick();
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());

        account.setText("13900000021");
        page.findViewById(R.id.person_get_code_button).performClick();
        // The code request is asynchronous; polling the server's codes map shows when it arrived.
        Backend.waitFor(() -> server.codes.containsKey("13900000021"));
        String sent = server.codes.get("13900000021");
        // "111111" if the server sent "000000", otherwise "000000", so the entered code never
        // matches.
        code.setText("000000".equals(sent) ? "111111" : "000000");
        page.findViewById(R.id.register_button).performClick();
        Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        code.setText(sent);
        page.findViewById(R.id.register_button).performClick();
        // After the right code, the page starts the second step for a result; the wait covers the
        // verification round trip.
        Backend.waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent second = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(RegisterSecondActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("13900000021", second.getStringExtra(RegisterSecondActivity.BUNDLE_MOBILE_KEY));
        assertEquals(sent, second.getStringExtra(RegisterSecondActivity.BUNDLE_VERFIYCODE_KEY));
    }

    @Test
    public void registersWithTheSmsCodeAndLogsIn() {
        // The code is requested on the test thread; errorCode "0" means it was issued, and the
        // next line reads it from the server's map.
        assertEquals("0", RestService.getMobileCode("13900000011").getErrorCode());
        RegisterSecondActivity page = secondStep("13900000011", server.codes.get("13900000011"), "abc12345", "abc12345");
        Backend.waitFor(page::isFinishing);

        // RESULT_OK and a server row keyed by the new Constant.userId show the account was created
        // and logged in.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertNotNull(server.user(String.valueOf(Constant.userId)));
        assertEquals("13900000011", server.user(String.valueOf(Constant.userId)).get("mobile").getAsString());
        // The login stores a single MD5 of the plain password, unlike the salted double hash used
        // for the pay password.
        assertEquals(MD5HashUtil.hashCode("abc12345"), StaticMethod.getSharedPreferences(page).getString("password", ""));
        assertEquals(0, StaticMethod.getSharedPreferences(page).getInt("login_type", -1));
        assertEquals("13900000011", Constant.userPhoneNum);
        assertEquals("13900000011", StaticMethod.getSharedPreferences(page).getString("phoneNum", ""));
    }

    @Test
    public void refusesAWeakPasswordAndACodeTheServerDidNotSend() {
        // "12345678" is refused on the device before any request, so the toast is checked at once
        // and the page stays open.
        RegisterSecondActivity weak = secondStep("13900000012", "123456", "12345678", "12345678");
        assertEquals("密码不符合规范，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(weak.isFinishing());

        // A real code is issued first, so the refusal that follows comes from the mismatch and not
        // from a missing code.
        RestService.getMobileCode("13900000012");
        String wrong = "000000".equals(server.codes.get("13900000012")) ? "111111" : "000000";
        RegisterSecondActivity page = secondStep("13900000012", wrong, "abc12345", "abc12345");
        Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        // userId is still the 0 set in setUp, so no login took place.
        assertEquals(0, Constant.userId);
    }
}
