/*
 * Tests the voice tab. It covers the nearby list and map markers, and how filter and
 * do-not-disturb preferences change the request. It checks text and voice reports posted to the
 * stub TrafficHandler, whose stored reports and files are inspected. It also checks playing one
 * report through the player service. Each screen opened by openLoaded is kept so the after hook
 * can tear it down, and the static user id is cleared after each test.
 */
package com.dortazo.wxdl.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.traffic.activity.PlayerService;
import com.dortazo.wxdl.traffic.activity.PollingService;
import com.dortazo.wxdl.traffic.activity.TrafficVoiceActivity;
import com.dortazo.wxdl.traffic.model.TrafficModel;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stub.server.TrafficHandler;

@RunWith(RobolectricTestRunner.class)
public class TrafficVoiceActivityTest {

    /**
     * Rows sit in the adapter wrapped by the pull-to-refresh view's header adapter.
     */
    private static ListAdapter rows(TrafficVoiceActivity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.traffic_voice_road_list)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Two overloads read ids in order: this one from an adapter's rows, the next from the
     * service's played list.
     */
    private static List<String> ids(ListAdapter rows) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) ids.add(((TrafficModel) rows.getItem(i)).getId());
        return ids;
    }

    private static List<String> ids(List<TrafficModel> list) {
        List<String> ids = new ArrayList<>();
        for (TrafficModel m : list) ids.add(m.getId());
        return ids;
    }

    /**
     * Controllers of every screen this test opened, in the order opened, for teardown.
     */
    private final List<ActivityController<TrafficVoiceActivity>> opened = new ArrayList<>();

    /** Destroying the screen ends its polling thread, which would otherwise outlive the test. */
    @After
    public void close() {
        // Moves each screen through pause, stop and destroy in lifecycle order.
        for (ActivityController<TrafficVoiceActivity> c : opened) c.pause().stop().destroy();
        Constant.userId = 0;
    }

    /**
     * setup() runs create, start and resume. The wait then returns only once the list holds rows,
     * so callers see loaded data.
     */
    private TrafficVoiceActivity openLoaded() {
        ActivityController<TrafficVoiceActivity> c = Robolectric.buildActivity(TrafficVoiceActivity.class).setup();
        opened.add(c);
        TrafficVoiceActivity screen = c.get();
        Backend.waitFor(() -> rows(screen).getCount() > 0);
        return screen;
    }

    /** The voice tab lists the reports within 5 km of the device, nearest first, and marks them on the map. */
    @Test
    public void nearbyReportsShowNearestFirstOnListAndMap() {
        Backend.start();
        TrafficVoiceActivity screen = openLoaded();
        // Report 5 lies 6 km away and is left out, and the other five come nearest first.
        assertEquals(List.of("6", "2", "1", "3", "4"), ids(rows(screen)));
        MapView map = (MapView) screen.findViewById(R.id.traffic_voice_road_map);
        // One overlay per listed report gives five markers.
        assertEquals(5, map.getMap().getOverlays().size());
    }

    /** Types switched off in the filter are not asked for; do-not-disturb off widens the circle. */
    @Test
    public void filterAndDoNotDisturbDecideWhatShows() {
        Backend.start();
        // Both values are committed before the screen opens, because it reads them when it loads.
        StaticMethod.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("shigu", false).putBoolean("wurao", false).commit();
        // Compared with the default 6, 2, 1, 3, 4, report 2 drops out with "shigu" false. Report
        // 5, 6 km away, comes in with "wurao" false. The order stays nearest first.
        assertEquals(List.of("6", "1", "3", "4", "5"), ids(rows(openLoaded())));
    }

    /** A logged-in user posts a text report from the upload panel; an empty one is not sent. */
    @Test
    public void textReportIsPostedAndEmptyOneIsNot() {
        TrafficHandler server = Backend.start().handler(TrafficHandler.class);
        Constant.userId = 101;
        TrafficVoiceActivity screen = openLoaded();
        // Counting from the current size keeps the check independent of reports the stub server
        // already holds.
        int before = server.reports.size();
        // The sound played after a post: the media framework here knows no files, so give it one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));

        screen.findViewById(R.id.traffic_voice_upload).performClick();
        // The latest popup window is the upload panel opened by the click above.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.traffic_upload_sendbtn).performClick();
        Backend.waitFor(() -> true);
        // An unchanged count means the empty input was not posted.
        assertEquals(before, server.reports.size());

        ((EditText) panel.getContentView().findViewById(R.id.traffic_upload_input)).setText("长江路畅通");
        panel.getContentView().findViewById(R.id.traffic_upload_sendbtn).performClick();
        // The success toast marks the end of the post, so the server's list is read only after it.
        Backend.waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The last stored report is the one this send produced.
        JsonObject posted = server.reports.get(server.reports.size() - 1).getAsJsonObject();
        assertEquals("长江路畅通", posted.get("content").getAsString());
        assertEquals("101", posted.get("uid").getAsString());
        // The device's latitude is sent with the report under baidu_lat.
        assertEquals("38.921335", posted.get("baidu_lat").getAsString());
    }

    /** Held mic: the words heard and the recording, encoded to MP3 and uploaded, make the report. */
    @Test
    public void voiceReportIsRecordedEncodedUploadedAndPosted() {
        TrafficHandler server = Backend.start().handler(TrafficHandler.class);
        Constant.userId = 102;
        // A folder in the app's cache gives the recorder a writable place, and AUDIO_DIR is
        // pointed at it and later restored.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "WISECITY/audio");
        dir.mkdirs();
        String audioDir = Constant.AUDIO_DIR;
        Constant.AUDIO_DIR = dir.getAbsolutePath();
        // The property supplies the words the recognizer returns in this setup, and the posted
        // content must equal them.
        System.setProperty("iflytek.speech", "人民路拥堵");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        TrafficVoiceActivity screen = openLoaded();

        screen.findViewById(R.id.traffic_voice_upload).performClick();
        View mic = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.traffic_upload_voice_me_cbutton);
        // ACTION_DOWN starts the hold. About 2500 ms of real time pass before ACTION_UP, so the
        // recording lasts over two seconds.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        long held = System.currentTimeMillis() + 2500;
        Backend.waitFor(() -> System.currentTimeMillis() > held);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        Backend.waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject posted = server.reports.get(server.reports.size() - 1).getAsJsonObject();
        // Property and directory are restored before the assertions, so a failed assertion does
        // not leak them.
        System.clearProperty("iflytek.speech");
        Constant.AUDIO_DIR = audioDir;
        assertEquals("人民路拥堵", posted.get("content").getAsString());
        String audio = posted.get("audio").getAsString();
        assertTrue(audio.endsWith(".mp3"));
        // Stripping the server prefix from the audio URL gives the path under which the stub
        // stored the upload, and non-empty bytes show it arrived.
        assertTrue(server.files.get(audio.substring("http://service.example".length())).length > 0);
        // A hold of about 2.5 s gives at least 2 whole seconds.
        assertTrue(posted.get("audio_second").getAsInt() >= 2);
    }

    /** A row's voice bar plays just that report. */
    @Test
    public void rowVoiceBarPlaysThatReport() {
        Backend.start();
        // The played list is static, so it is cleared to count only this test's playback.
        PollingService.playedList.clear();
        Robolectric.buildService(PlayerService.class).create();
        TrafficVoiceActivity screen = openLoaded();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.traffic_voice_road_list)).getRefreshableView();
        // In nearest-first order, row 1 is report 2, and clicking its voice bar asks for that
        // report alone.
        rows(screen).getView(1, null, list).findViewById(R.id.traffic_list_item_voice_layout).performClick();
        Backend.waitFor(() -> !PollingService.playedList.isEmpty());
        // Exactly one id shows that only the tapped report was played, not the whole nearby list.
        assertEquals(List.of("2"), ids(PollingService.playedList));
    }
}
