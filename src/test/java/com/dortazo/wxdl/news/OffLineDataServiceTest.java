/*
 * Robolectric tests of the offline download service, checked through the app database, posted
 * notifications and the status broadcasts the service sends. Setup starts the stub backend and
 * writes a two-channel list into shared preferences under CHANNEL_LIST. One test starts the
 * service from the settings screen and then reads the stored pages back with no network. One makes
 * every article page fail. One holds the task on a queue so the cancel dialog can act before any
 * fetch begins.
 */
package com.dortazo.wxdl.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.service.OffLineDataService;
import com.dortazo.wxdl.setting.SettingFlowControlActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.StaticMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import stub.server.Handler;
import stub.server.Response;

@RunWith(RobolectricTestRunner.class)
public class OffLineDataServiceTest {
    /**
     * Set fresh in each setup, and used by count and statuses to reach the database and the
     * recorded broadcasts, so those helpers only work after setup has run.
     */
    private Application app;

    @Before
    public void channelsFromStartUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // The splash screen keeps the channel list answer under CHANNEL_LIST.
        StaticMethod.getSharedPreferences(app).edit().putString("CHANNEL_LIST",
                "{\"errorMsg\":\"\",\"data\":[{\"channel_id\":\"1\",\"channel_name\":\"要闻\"},"
                        + "{\"channel_id\":\"2\",\"channel_name\":\"本地\"}]}").commit();
    }

    /**
     * Opens a new DatabaseHelper on each call, returns only the number of rows the query matches,
     * and closes the cursor before returning.
     */
    private int count(String sql) {
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Keeps the status extra of each offline-action broadcast in the order sent, so a repeated
     * status appears twice.
     */
    private List<String> statuses() {
        List<String> out = new ArrayList<String>();
        // Iterates over a copy of the recorded intents, so a broadcast added while the loop runs
        // cannot disturb it.
        for (Intent i : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
            if (OffLineDataService.ACTION_OFFLINE.equals(i.getAction())) out.add(i.getStringExtra("status"));
        }
        return out;
    }

    @Test
    public void downloadsEveryChannelsListAndPagesForOfflineReading() {
        // the settings screen's offline button starts the download
        SettingFlowControlActivity settings = Robolectric.buildActivity(SettingFlowControlActivity.class).setup().get();
        settings.findViewById(R.id.setting_flow_control_download_offline).performClick();
        Intent start = shadowOf(settings).getNextStartedService();
        assertEquals(OffLineDataService.class.getName(), start.getComponent().getClassName());
        // Only create() is called, and the test waits on the onComplete broadcast rather than on
        // any thread, because creation alone is enough to run the whole download.
        Robolectric.buildService(OffLineDataService.class, start).create();
        Backend.waitFor(() -> statuses().contains("onComplete"));

        // each channel's first page of news, and the page of each of its articles (5 in 要闻, 2 in 本地)
        assertEquals(2, count("SELECT * FROM news_title_sztv WHERE offline=1 AND sort=3"));
        // 7 is the 5 articles of the first channel plus the 2 of the second. The LIKE on contid
        // keeps only rows holding a fetched page body, and favorite=0 excludes rows flagged as
        // favourites.
        assertEquals(7, count("SELECT * FROM news_context_sztv WHERE favorite=0 AND news_context LIKE '%contid%'"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Once the download ends, the progress notification must be gone while the completion one
        // remains.
        assertNull(shadowOf(nm).getNotification(OffLineDataService.DOWN_NOTIF_ID));
        assertTrue(shadowOf(nm).getNotification(OffLineDataService.COMPLETE_NOTIF_ID) != null);

        // without a network the channel list shows what was downloaded
        ChangeChannelActivityTest.cacheChannels("1", "要闻", "2", "本地");
        // A null active network forces the news tab onto stored data. The list must then show the
        // first channel's 5 downloaded articles, footer rows excluded.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListView list = NewsListTest.list(NewsListTest.openNewsTab());
        assertEquals("新港区码头二期工程开工", NewsListTest.title(list, 0));
        assertEquals(5, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void pagesThatFailToDownloadCountAsFailed() {
        // Handler 0 of the stub is wrapped so any request to an article page path answers 500,
        // while other requests still reach the original handler.
        List<Handler> handlers = Backend.start().handlers;
        Handler core = handlers.get(0);
        handlers.set(0, req -> req.path.contains("/news/Clientview/") ? Response.status(500, "down") : core.handle(req));
        try {
            Robolectric.buildService(OffLineDataService.class).create();
            Backend.waitFor(() -> statuses().contains("onComplete"));
        } finally {
            // Restores the original handler even if the wait above fails.
            handlers.set(0, core);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The completion notification's RemoteViews are inflated to read its text. All 7 article
        // pages failed, so the summary reports 7 downloaded, 0 succeeded and 7 failed.
        View summary = shadowOf(nm).getNotification(OffLineDataService.COMPLETE_NOTIF_ID).contentView.apply(app, null);
        assertEquals("离线信息下载完毕，一共下载了7条，0条成功，7条失败",
                ((TextView) summary.findViewById(R.id.news_nf_text)).getText().toString());
    }

    @Test
    public void aDownloadCancelledFromTheNotificationStopsAndSaysSo() {
        List<Runnable> queued = new ArrayList<Runnable>();
        // Overriding the AsyncTask executor with a list append keeps the download task from
        // running, so the cancel can be delivered first. queued.get(0) is that task.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        Robolectric.buildService(OffLineDataService.class).create();
        // the progress notification opens the cancel screen
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSavedIntent reads the intent wrapped by the notification's PendingIntent.
        Intent open = shadowOf(shadowOf(nm).getNotification(OffLineDataService.DOWN_NOTIF_ID).contentIntent).getSavedIntent();
        assertEquals(CancelOffLineActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(CancelOffLineActivity.class, open).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button confirms the cancel.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog hands the click on through the main looper: the task is cancelled before it runs
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The held task runs on its own thread, as a real executor would, and the test waits for
        // its onCancel broadcast.
        new Thread(queued.get(0)).start();
        Backend.waitFor(() -> statuses().contains("onCancel"));

        // nothing was fetched: no progress was reported
        assertEquals(java.util.Arrays.asList("onPrepare", "onCancel"), statuses());
        assertNull(shadowOf(nm).getNotification(OffLineDataService.DOWN_NOTIF_ID));
    }
}
