package com.dortazo.wxdl.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.traffic.activity.TrafficVoiceActivity;
import com.dortazo.wxdl.traffic.model.TrafficModel;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.TrafficHandler;

@RunWith(RobolectricTestRunner.class)
public class TrafficVoiceActivityTest {

    private static ListAdapter rows(TrafficVoiceActivity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.traffic_voice_road_list)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static List<String> ids(ListAdapter rows) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) ids.add(((TrafficModel) rows.getItem(i)).getId());
        return ids;
    }

    private static TrafficVoiceActivity openLoaded() {
        TrafficVoiceActivity screen = Robolectric.buildActivity(TrafficVoiceActivity.class).setup().get();
        Backend.waitFor(() -> rows(screen).getCount() > 0);
        return screen;
    }

    /** The voice tab lists the reports within 5 km of the device, nearest first, and marks them on the map. */
    @Test
    public void nearbyReportsShowNearestFirstOnListAndMap() {
        Backend.start();
        TrafficVoiceActivity screen = openLoaded();
        assertEquals(List.of("6", "2", "1", "3", "4"), ids(rows(screen)));
        MapView map = (MapView) screen.findViewById(R.id.traffic_voice_road_map);
        assertEquals(5, map.getMap().getOverlays().size());
    }

    /** Types switched off in the filter are not asked for; do-not-disturb off widens the circle. */
    @Test
    public void filterAndDoNotDisturbDecideWhatShows() {
        Backend.start();
        StaticMethod.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("shigu", false).putBoolean("wurao", false).commit();
        assertEquals(List.of("6", "1", "3", "4", "5"), ids(rows(openLoaded())));
    }

    /** A logged-in user posts a text report from the upload panel; an empty one is not sent. */
    @Test
    public void textReportIsPostedAndEmptyOneIsNot() {
        TrafficHandler server = Backend.start().handler(TrafficHandler.class);
        Constant.userId = 101;
        TrafficVoiceActivity screen = openLoaded();
        int before = server.reports.size();
        // The sound played after a post: the media framework here knows no files, so give it one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));

        screen.findViewById(R.id.traffic_voice_upload).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.traffic_upload_sendbtn).performClick();
        Backend.waitFor(() -> true);
        assertEquals(before, server.reports.size());

        ((EditText) panel.getContentView().findViewById(R.id.traffic_upload_input)).setText("长江路畅通");
        panel.getContentView().findViewById(R.id.traffic_upload_sendbtn).performClick();
        Backend.waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject posted = server.reports.get(server.reports.size() - 1).getAsJsonObject();
        assertEquals("长江路畅通", posted.get("content").getAsString());
        assertEquals("101", posted.get("uid").getAsString());
        assertEquals("38.921335", posted.get("baidu_lat").getAsString());
    }
}
