/*
 * Robolectric tests of three settings screens. The data settings test stores the image quality in
 * shared preferences and clears rows from the app's SQLite tables. The feedback test checks the
 * phone number format, then posts the form to the local server's PersonalHandler. The mailbox test
 * lists the messages the server returns. Each test checks results at the source: the preference
 * value, table row counts, the fields the handler recorded and the adapter's size.
 */
package com.dortazo.wxdl.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.personInfo.PersonInfoEmailActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.StaticMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.PersonalHandler;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void dataSettingsStoreTheQualityAndClearOfflineNewsButKeepFavourites() {
        SettingFlowControlActivity page = Robolectric.buildActivity(SettingFlowControlActivity.class).setup().get();
        page.findViewById(R.id.setting_pic_quality).performClick();
        AlertDialog quality = ShadowAlertDialog.getLatestAlertDialog();
        // The third item stores 50. The default of 100 passed to getInt means a missing value
        // would fail the check.
        shadowOf(quality).clickOnItem(2);
        assertEquals(50, StaticMethod.getSharedPreferences(page).getInt("image_quality", 100));

        // With no offline data the click only shows a toast. After the rows below are inserted,
        // the same click opens a confirm dialog instead.
        page.findViewById(R.id.setting_flow_control_clear_history_data).performClick();
        assertEquals("暂时没有离线新闻数据了", ShadowToast.getTextOfLatestToast());

        SQLiteDatabase db = new DatabaseHelper(page).getWritableDatabase();
        // Each table gets one row of each flag value: titles with offline 1 and 0, content with
        // favorite 0 and 1.
        db.execSQL("INSERT INTO news_title_sztv(channel_id, news_title, offline) VALUES('1', 'a', 1)");
        db.execSQL("INSERT INTO news_title_sztv(channel_id, news_title, offline) VALUES('1', 'b', 0)");
        db.execSQL("INSERT INTO news_context_sztv(news_id, favorite) VALUES('n1', 0)");
        db.execSQL("INSERT INTO news_context_sztv(news_id, favorite) VALUES('n2', 1)");
        page.findViewById(R.id.setting_flow_control_clear_history_data).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the work started by the dialog's button has run before the
        // database is read.
        shadowOf(Looper.getMainLooper()).idle();

        SQLiteDatabase check = new DatabaseHelper(page).getReadableDatabase();
        // The checks count rows only. They show that one row of each pair was removed, not which
        // one.
        assertEquals(1, count(check, "news_title_sztv"));
        assertEquals(1, count(check, "news_context_sztv"));
    }

    private static int count(SQLiteDatabase db, String table) {
        // SELECT * with getCount counts every row. The cursor is closed before the count is
        // returned.
        android.database.Cursor c = db.rawQuery("SELECT * FROM " + table, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void feedbackNeedsAPhoneNumberAndReachesTheServer() {
        // The handler keeps each feedback post as a map of its form fields, in order.
        PersonalHandler server = Backend.start().handler(PersonalHandler.class);
        // a device on Wi-Fi (the page reports the network type)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so the WIFI name is set on the field directly.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        SettingFeedbackActivity page = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
        EditText text = (EditText) page.findViewById(R.id.setting_feedback_text);
        EditText phone = (EditText) page.findViewById(R.id.setting_feedback_phone);
        text.setText("公交到站时间不准");
        // A seven-digit number is rejected with a toast, while the eleven-digit number below
        // passes.
        phone.setText("1390000");
        page.getmRightBtn().performClick();
        assertEquals("请正确填写您的手机号，便于我们与您联系", ShadowToast.getTextOfLatestToast());

        phone.setText("13900000066");
        page.getmRightBtn().performClick();
        // The upload runs in the background, so the test waits until the latest dialog has the
        // success title.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "反馈成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals("公交到站时间不准", server.feedback.get(server.feedback.size() - 1).get("UserFeedback"));
        assertEquals("13900000066", server.feedback.get(server.feedback.size() - 1).get("PhoneNumber"));
        // The Wi-Fi network set above reaches the server as NetworkType "1".
        assertEquals("1", server.feedback.get(server.feedback.size() - 1).get("NetworkType"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the success dialog empties the feedback text.
        assertEquals("", text.getText().toString());
    }

    @Test
    public void mailboxListsTheMessagesTheServerPushed() {
        // Only the proxy routing is needed here, so the handler is not kept.
        Backend.start();
        PersonInfoEmailActivity page = Robolectric.buildActivity(PersonInfoEmailActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.personinfo_email_list);
        Backend.waitFor(() -> list.getAdapter().getCount() > 0);
        // The server returns two messages for the mailbox.
        assertEquals(2, list.getAdapter().getCount());
    }
}
