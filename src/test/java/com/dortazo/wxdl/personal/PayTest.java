/*
 * Drives the balance top-up and pay-password screens under Robolectric against a local backend,
 * then checks server state through PersonalHandler, which records deposits, issued SMS codes and
 * user rows. setUp starts the backend and fixes the static login fields before any activity is
 * built, because the screens read them. The top-up test follows each started intent from the
 * balance page to the pay page to the payment plugin, then feeds the plugin's own result back. The
 * password test sets a password, then tries to change it first with a wrong SMS code and then with
 * the issued one.
 */
package com.dortazo.wxdl.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.personal.activity.PersonalBalanceActivity;
import com.dortazo.wxdl.personal.activity.PersonalPasswordPay;
import com.dortazo.wxdl.personal.activity.PersonalPayActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.MD5HashUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.PersonalHandler;

/** Balance: top-up (payment answers unpaid) and the balance-pay password. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private PersonalHandler server;

    @Before
    public void setUp() {
        // The handler is taken from the backend started for this test, so the assertions read only
        // this run's deposits, codes and users.
        server = Backend.start().handler(PersonalHandler.class);
        // These Constant fields are static, so they stay set for later code in the same JVM until
        // another setUp writes them.
        Constant.userId = 1004;
        Constant.userPhoneNum = "13800000004";
    }

    /**
     * The view with this id must be an EditText; any other widget throws ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void topUpCreatesAnOrderThatStaysUnpaid() throws Exception {
        PersonalBalanceActivity balance = Robolectric.buildActivity(PersonalBalanceActivity.class).setup().get();
        balance.findViewById(R.id.personal_balance_button).performClick();
        // getNextStartedActivity removes the intent from the queue, so the pay page is built from
        // exactly what the balance button sent.
        Intent next = shadowOf(balance).getNextStartedActivity();
        PersonalPayActivity pay = Robolectric.buildActivity(PersonalPayActivity.class, next).setup().get();
        type(pay, R.id.personal_pay_money, "50");
        pay.findViewById(R.id.personal_pay_submit).performClick();

        ShadowActivity shadow = shadowOf(pay);
        // When the queued for-result intent has no "tn" extra, the second call removes it and the
        // condition fails, so the next poll looks at the following one; the wait ends once an
        // intent carrying "tn" is at the head.
        Backend.waitFor(() -> shadow.peekNextStartedActivityForResult() != null
                && (shadow.peekNextStartedActivityForResult().intent.hasExtra("tn") || shadow.getNextStartedActivityForResult() == null));
        ShadowActivity.IntentForResult plugin = shadow.getNextStartedActivityForResult();
        // The plugin must receive "TN" plus the order_sn of the newest deposit the server
        // recorded, which ties the plugin call to the order this submit created.
        assertEquals("TN" + server.deposits.get(server.deposits.size() - 1).get("order_sn").getAsString(),
                plugin.intent.getStringExtra("tn"));
        // Builds whatever activity class the plugin intent names, using that same intent, so the
        // result fed back is the one that screen really sets.
        Activity unionPay = Robolectric.buildActivity(Class.forName(plugin.intent.getComponent().getClassName()).asSubclass(Activity.class), plugin.intent).setup().get();
        // receiveResult hands the plugin's result code and data to the pay page's
        // onActivityResult.
        shadow.receiveResult(plugin.intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());

        assertEquals("充值未完成", ShadowToast.getTextOfLatestToast());
        // The "50" typed is recorded with two decimals, while the user's balance of 100.00 is
        // unchanged, so the order was created but never credited.
        assertEquals("50.00", server.deposits.get(server.deposits.size() - 1).get("money").getAsString());
        assertEquals("100.00", server.user("1004").get("user_currency").getAsString());
    }

    @Test
    public void payPasswordIsSetThenChangedOnlyWithTheSmsCode() {
        PersonalPasswordPay page = Robolectric.buildActivity(PersonalPasswordPay.class).setup().get();
        // The form is filled only after the question field becomes enabled; Backend.waitFor polls
        // so the page's asynchronous work can finish first.
        Backend.waitFor(() -> page.findViewById(R.id.pay_password_question).isEnabled());
        type(page, R.id.pay_password_new, "135790");
        type(page, R.id.pay_password_new_again, "135790");
        type(page, R.id.pay_password_question, "小学校名");
        type(page, R.id.pay_password_answer, "实验小学");
        page.findViewById(R.id.pay_password_submit).performClick();
        Backend.waitFor(page::isFinishing);
        String stored = server.user("1004").get("paypwd").getAsString();
        // The server keeps a double hash: the MD5 of "135790", with the salt string appended, is
        // hashed again, and the test builds the same value to compare.
        assertEquals(MD5HashUtil.hashCode(MD5HashUtil.hashCode("135790") + "PAY_PASSWORD_SALT_PLACEHOLDER"), stored);

        PersonalPasswordPay change = Robolectric.buildActivity(PersonalPasswordPay.class).setup().get();
        // On a second visit the old-password field becomes visible; waiting for that shows the
        // page is in change mode before the code is requested.
        Backend.waitFor(() -> change.findViewById(R.id.pay_password_old).getVisibility() == View.VISIBLE);
        change.findViewById(R.id.pay_password_get_code).performClick();
        // Polls until the server has issued a code for the phone number set in setUp.
        Backend.waitFor(() -> server.codes.containsKey("13800000004"));
        type(change, R.id.pay_password_old, "135790");
        type(change, R.id.pay_password_new, "246800");
        type(change, R.id.pay_password_new_again, "246800");
        // Picks a code that cannot match the issued one: "111111" if the server sent "000000",
        // otherwise "000000".
        type(change, R.id.pay_password_code, "000000".equals(server.codes.get("13800000004")) ? "111111" : "000000");
        change.findViewById(R.id.pay_password_submit).performClick();
        Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the wrong-code toast, the stored hash must still be the one from the first step.
        assertEquals(stored, server.user("1004").get("paypwd").getAsString());

        // The same page is reused; only the code changes, and the old and new password fields
        // still hold what was typed above.
        type(change, R.id.pay_password_code, server.codes.get("13800000004"));
        change.findViewById(R.id.pay_password_submit).performClick();
        Backend.waitFor(change::isFinishing);
        assertEquals(MD5HashUtil.hashCode(MD5HashUtil.hashCode("246800") + "PAY_PASSWORD_SALT_PLACEHOLDER"),
                server.user("1004").get("paypwd").getAsString());
    }
}
