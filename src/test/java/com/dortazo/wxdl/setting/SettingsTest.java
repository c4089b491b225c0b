package com.dortazo.wxdl.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void dataSettingsStoreTheQualityAndClearOfflineNewsButKeepFavourites() {
        SettingFlowControlActivity page = Robolectric.buildActivity(SettingFlowControlActivity.class).setup().get();
        page.findViewById(R.id.setting_pic_quality).performClick();
        AlertDialog quality = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(quality).clickOnItem(2);
        assertEquals(50, StaticMethod.getSharedPreferences(page).getInt("image_quality", 100));

        page.findViewById(R.id.setting_flow_control_clear_history_data).performClick();
        assertEquals("暂时没有离线新闻数据了", ShadowToast.getTextOfLatestToast());

        SQLiteDatabase db = new DatabaseHelper(page).getWritableDatabase();
        db.execSQL("INSERT INTO news_title_sztv(channel_id, news_title, offline) VALUES('1', 'a', 1)");
        db.execSQL("INSERT INTO news_title_sztv(channel_id, news_title, offline) VALUES('1', 'b', 0)");
        db.execSQL("INSERT INTO news_context_sztv(news_id, favorite) VALUES('n1', 0)");
        db.execSQL("INSERT INTO news_context_sztv(news_id, favorite) VALUES('n2', 1)");
        page.findViewById(R.id.setting_flow_control_clear_history_data).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SQLiteDatabase check = new DatabaseHelper(page).getReadableDatabase();
        assertEquals(1, count(check, "news_title_sztv"));
        assertEquals(1, count(check, "news_context_sztv"));
    }

    private static int count(SQLiteDatabase db, String table) {
        android.database.Cursor c = db.rawQuery("SELECT * FROM " + table, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void mailboxListsTheMessagesTheServerPushed() {
        Backend.start();
        PersonInfoEmailActivity page = Robolectric.buildActivity(PersonInfoEmailActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.personinfo_email_list);
        Backend.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
    }
}
