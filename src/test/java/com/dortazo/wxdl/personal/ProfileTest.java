/*
 * Exercises the profile page after a real login through LoginActivity against PersonalHandler.
 * logIn signs in 13800000002, waits for the login screen to close, then fetches the profile on the
 * test thread into Constant.userInfo, which the page reads when it opens. The tests check that
 * edits reach the server's row for user 1002, that an untouched or blank-nickname submit sends
 * nothing, that logout clears the stored login, and that a gallery pick passes through crop and
 * upload to become the avatar.
 */
package com.dortazo.wxdl.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.net.Uri;
import android.view.View;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.personal.activity.PersonalDetailDataActivity;
import com.dortazo.wxdl.personal.http.RestService;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.StaticMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.PersonalHandler;

/** The profile page: edit and submit, change the avatar, log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private PersonalHandler server;

    @Before
    public void logIn() {
        server = Backend.start().handler(PersonalHandler.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("13800000002");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        // Waiting for the login screen to close makes sure the login's state is stored before
        // getUserInfo runs synchronously on the next line.
        Backend.waitFor(login::isFinishing);
        // the user centre loads the profile before this page opens
        Constant.userInfo = RestService.getUserInfo().getData();
    }

    @Test
    public void editsTheProfileAndLogsOut() {
        PersonalDetailDataActivity page = Robolectric.buildActivity(PersonalDetailDataActivity.class).setup().get();
        // The initial nickname comes from the Constant.userInfo loaded in logIn, not from a
        // request made by the page.
        assertEquals("星海", ((EditText) page.findViewById(R.id.personla_data_username)).getText().toString());
        ((EditText) page.findViewById(R.id.personla_data_username)).setText("星海湾");
        ((EditText) page.findViewById(R.id.personal_data_name)).setText("李星");
        page.findViewById(R.id.personal_detail_data_submit).performClick();
        Backend.waitFor(page::isFinishing);
        // Row "1002" is the account logged in by logIn, so the submitted nickname and real name
        // must appear there.
        assertEquals("星海湾", server.user("1002").get("uname").getAsString());
        assertEquals("李星", server.user("1002").get("realname").getAsString());

        // A fresh page submitted with untouched fields must give the no-change toast instead of
        // sending another request.
        PersonalDetailDataActivity again = Robolectric.buildActivity(PersonalDetailDataActivity.class).setup().get();
        again.findViewById(R.id.personal_detail_data_submit).performClick();
        Backend.waitFor(() -> "您没有修改个人资料！".equals(ShadowToast.getTextOfLatestToast()));

        again.getmRightBtn().performClick();
        // The right title button asks for confirmation; clicking the positive button and idling
        // the main looper runs the logout work posted from that click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertEquals(0, Constant.userId);
        SharedPreferences prefs = StaticMethod.getSharedPreferences(again);
        // The defaults -5 and "x" differ from the expected values, so each assertion proves that
        // logout wrote the key: userId 0, login_type -1, and empty password and phone.
        assertEquals(0, prefs.getInt("userId", -5));
        assertEquals(-1, prefs.getInt("login_type", -5));
        assertEquals("", prefs.getString("password", "x"));
        assertEquals("", prefs.getString("phoneNum", "x"));
    }

    @Test
    public void anEmptyNicknameStopsTheWholeSubmit() {
        PersonalDetailDataActivity page = Robolectric.buildActivity(PersonalDetailDataActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.personla_data_username)).setText(" ");
        ((EditText) page.findViewById(R.id.personal_data_name)).setText("李星");
        // The latest dialog is recorded first; if the submit had started, its progress dialog
        // would replace it and the assertSame below would fail.
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.personal_detail_data_submit).performClick();
        // Runs any work the click posted, so the toast and dialog checks see its full effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog()); // no "数据提交中" submit started
        assertFalse(page.isFinishing());
    }

    @Test
    public void uploadsTheCroppedGalleryPictureAsTheAvatar() {
        // Reports external storage as mounted before the page is built, so the avatar flow runs
        // with storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PersonalDetailDataActivity page = Robolectric.buildActivity(PersonalDetailDataActivity.class).setup().get();
        page.findViewById(R.id.rl_img).performClick();
        // The popup's real button is not clicked; instead a bare View carrying the gallery id is
        // passed to onClick, which reacts to the view's id.
        View gallery = new View(page);
        gallery.setId(R.id.persinal_data_pop_gallery); // the popup's gallery button
        page.onClick(gallery);

        // the gallery and the crop screen are the device's: answer as they do
        ShadowActivity shadow = shadowOf(page);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick as a gallery would, with RESULT_OK and a content URI, which makes the
        // page start the crop step.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop screen is answered with a 200 by 200 bitmap in the "data" extra, which the page
        // uploads.
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        Backend.waitFor(() -> "头像更换成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server must have stored non-empty bytes for 1002 and pointed the user's avatar at
        // that id's jpg path.
        assertTrue(server.avatars.get("1002").length > 0);
        assertTrue(server.user("1002").get("avatar").getAsString().endsWith("/ucenter/avatar/1002.jpg"));
    }
}
