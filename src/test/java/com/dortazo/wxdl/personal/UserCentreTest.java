/*
 * Drives the user centre, the collection list and the settings hub against the local backend.
 * setUp clears the static login fields, so each test starts logged out unless it sets
 * Constant.userId itself. The login test follows the avatar click into LoginActivity, returns the
 * login result to the centre, then pauses and resumes it so the centre shows the user. Other tests
 * seed NewsHandler favourites, use a user id whose profile reply is refused, and store an update
 * description before opening the settings hub.
 */
package com.dortazo.wxdl.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.mainPage.AppRecWebActivity;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.personal.activity.PersonalBalanceActivity;
import com.dortazo.wxdl.personal.activity.PersonalMainActivity;
import com.dortazo.wxdl.personal.activity.PersonalMoreActivity;
import com.dortazo.wxdl.personal.activity.PersonalMyCollectionActivity;
import com.dortazo.wxdl.setting.SettingFlowControlActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

import java.util.HashMap;
import java.util.Map;

import stub.server.NewsHandler;

/** The user centre and its settings hub. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    @Before
    public void setUp() {
        Backend.start();
        Constant.userId = 0;
        Constant.userInfo = null;
    }

    /**
     * The view must be a TextView; the shown text is returned as a plain String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutTheAvatarLogsInAndTheCentreShowsTheUser() {
        ActivityController<PersonalMainActivity> controller = Robolectric.buildActivity(PersonalMainActivity.class).setup();
        PersonalMainActivity centre = controller.get();
        // With Constant.userId at 0, the centre shows the logged-out name.
        assertEquals("未登录", text(centre, R.id.personal_main_name));

        centre.findViewById(R.id.personal_main_pic).performClick();
        ShadowActivity shadow = shadowOf(centre);
        ShadowActivity.IntentForResult toLogin = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("abc12345");
        login.findViewById(R.id.login_button).performClick();
        Backend.waitFor(login::isFinishing);
        // The login's result code is passed back with no data intent, as a finishing LoginActivity
        // leaves it.
        shadow.receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
        // Pausing and resuming runs onResume again; the test relies on that pass to show the
        // logged-in user.
        controller.pause().resume();

        Backend.waitFor(() -> "海边的风".equals(text(centre, R.id.personal_main_name)));
        // The balance shown is the account's money with two decimals.
        assertEquals("25.50", text(centre, R.id.tv_money));
        centre.findViewById(R.id.personal_main_ll).performClick();
        // Once logged in, the balance row opens PersonalBalanceActivity.
        assertEquals(PersonalBalanceActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCollectionListsTheFavouritesAndALongPressRemovesOne() {
        // Restarts the backend to get its NewsHandler, whose favourites map is keyed by user id
        // and news id joined with "/".
        NewsHandler news = Backend.start().handler(NewsHandler.class);
        Map<String, String> fav = new HashMap<>();
        fav.put("newsid", "n-88");
        fav.put("newstype", "1");
        fav.put("title", "地铁五号线开通");
        fav.put("url", "http://news.example/n-88.html");
        news.favourites.put("1003/n-88", fav);
        Constant.userId = 1003;
        // The favourites count is passed as the string "1", the form this test supplies.
        PersonalMyCollectionActivity page = Robolectric.buildActivity(PersonalMyCollectionActivity.class,
                new Intent().putExtra("favoritesNum", "1")).setup().get();
        ListView list = (ListView) page.findViewById(R.id.personinfo_email_list);
        // Polls until the list has loaded its single favourite from the backend.
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        // getView with a null convertView builds a fresh row, which this test treats as a TextView
        // showing the title.
        assertEquals("地铁五号线开通", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        // The long-press listener is called directly with a null view for position 0, which is
        // enough to open the removal dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 0);
        // Confirming must empty the list and delete the entry on the server.
        assertFalse(news.favourites.containsKey("1003/n-88"));
    }

    @Test
    public void aRefusedProfileReplyLeavesTheCentreAsItWas() {
        // Sets a logged-in id whose profile reply is refused, then checks that the centre stays
        // open and keeps the id.
        Constant.userId = 9999;
        PersonalMainActivity centre = Robolectric.buildActivity(PersonalMainActivity.class).setup().get();
        // Passes both when no progress dialog was ever shown and when one was shown and has
        // closed, so neither case hangs.
        Backend.waitFor(() -> ShadowProgressDialog.getLatestDialog() == null || !ShadowProgressDialog.getLatestDialog().isShowing());
        // Runs any reply handling still queued on the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(centre.isFinishing());
        assertEquals(9999, Constant.userId);
    }

    @Test
    public void settingsHubTogglesPushOpensDataSettingsAndOffersTheUpdate() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Stores the update description in default prefs before the hub opens: need_update "1",
        // forced_update "0", with a download URL and notes.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("update_intro",
                "{\"dataList\":{\"need_update\":\"1\",\"version\":{\"andr_url\":\"http://download.example/app.apk\","
                        + "\"description\":\"修复若干问题\",\"platform\":\"1\",\"forced_update\":\"0\"}}}").commit();
        PersonalMoreActivity more = Robolectric.buildActivity(PersonalMoreActivity.class).setup().get();

        // One ACTION_UP at (5, 5), with the down and event times equal, flips the push switch.
        long t = android.os.SystemClock.uptimeMillis();
        more.findViewById(R.id.sb_push_split).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // The default is true, so reading false proves the switch wrote the disabled state; it is
        // read now but asserted at the end.
        boolean pushOn = more.getSharedPreferences("push_info", Context.MODE_PRIVATE).getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);

        more.findViewById(R.id.setting_flow_control).performClick();
        // The data-settings row must start SettingFlowControlActivity.
        Intent flow = shadowOf(more).getNextStartedActivity();
        assertEquals(SettingFlowControlActivity.class.getName(), flow.getComponent().getClassName());
        more.findViewById(R.id.setting_recommend).performClick();
        assertEquals(AppRecWebActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        more.findViewById(R.id.setting_upgrade).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        // Accepting the update starts the download; idling the looper lets the click's posted work
        // show the progress dialog, whose title is checked next.
        tips.findViewById(R.id.umeng_update_id_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在下载安装包,请稍候......", String.valueOf(shadowOf(ShadowProgressDialog.getLatestDialog()).getTitle()));
        assertFalse(pushOn);
    }
}
