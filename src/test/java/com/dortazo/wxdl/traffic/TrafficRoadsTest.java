/*
 * Covers road search and the road screen. For user 101 the search list holds a favourites heading
 * and its roads, then a recommended heading and its roads, all in one adapter. A search replaces
 * that with a result heading and the matches, and clicking a row starts the road screen with its
 * roadId. For user 102, road 1's screen lists reports newest first, the follow button returns
 * isFavorite in its result, and the "yujing" preference set false drops report 6. The last test
 * follows then unfollows a recommended road and feeds the result back to search.
 */
package com.dortazo.wxdl.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.traffic.activity.StreetTrafficActivity;
import com.dortazo.wxdl.traffic.activity.TrafficSearchActivity;
import com.dortazo.wxdl.traffic.model.RecommendStreetModel.RecommendStreetItem;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrafficRoadsTest {

    @After
    public void logOut() {
        Constant.userId = 0;
    }

    /**
     * Headings and roads are both RecommendStreetItem rows, so this yields headings and road names
     * interleaved in list order.
     */
    private static List<String> names(ListAdapter rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) names.add(((RecommendStreetItem) rows.getItem(i)).getName());
        return names;
    }

    /**
     * Unwraps the header adapter of the pull-to-refresh list to read the report ids in display
     * order.
     */
    private static List<String> reportIds(StreetTrafficActivity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.traffic_street_traffic_list)).getRefreshableView();
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) ids.add(((TrafficModel) rows.getItem(i)).getId());
        return ids;
    }

    /** Road search: favourites and recommendations first, then the roads whose name holds the text; a road opens its reports. */
    @Test
    public void roadsAreListedSearchedAndOpened() {
        Backend.start();
        Constant.userId = 101;
        TrafficSearchActivity screen = Robolectric.buildActivity(TrafficSearchActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // The search list fills only after loading, and its adapter may still be null until then.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(List.of("收藏道路", "长江路", "推荐道路", "中山路", "人民路", "西安路"), names(list.getAdapter()));

        EditText box = (EditText) screen.findViewById(R.id.traffic_voice_search_edt);
        box.setText("滨海");
        // Sending IME_ACTION_SEARCH to the box acts like pressing search on the keyboard.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.waitFor(() -> names(list.getAdapter()).contains("滨海路"));
        // The results replace the whole list: one heading and the single road whose name contains
        // 滨海.
        assertEquals(List.of("搜索结果", "滨海路"), names(list.getAdapter()));

        // Position 1 is the road below the result heading, and clicking its freshly built row
        // opens that road.
        list.getAdapter().getView(1, null, list).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(StreetTrafficActivity.class.getName(), open.getComponent().getClassName());
        // 滨海路 carries id 5 in the stub data, so the road screen is asked for road 5.
        assertEquals("5", open.getStringExtra("roadId"));
    }

    /**
     * The item extra may be null, and isFavorite false opens the road as not yet followed.
     */
    private static StreetTrafficActivity openRoad(String id, String name, RecommendStreetItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreetTrafficActivity.class)
                .putExtra("roadId", id).putExtra("roadTitle", name).putExtra("isFavorite", false)
                .putExtra("RecommendStreetItem", item);
        return Robolectric.buildActivity(StreetTrafficActivity.class, intent).setup().get();
    }

    /** A road's reports come newest first, only of the types switched on; following it is stored and reported back. */
    @Test
    public void roadReportsAndFollowing() {
        Backend.start();
        Constant.userId = 102;
        StreetTrafficActivity road = openRoad("1", "中山路", null);
        Backend.waitFor(() -> !reportIds(road).isEmpty());
        // Road 1 has reports 6 and 1, and newest first puts 6 ahead.
        assertEquals(List.of("6", "1"), reportIds(road));

        road.findViewById(R.id.right_btn).performClick();
        // The follow request is asynchronous and the result is set only when it completes, hence
        // the wait.
        Backend.waitFor(() -> shadowOf(road).getResultCode() == Activity.RESULT_OK);
        assertTrue(shadowOf(road).getResultIntent().getBooleanExtra("isFavorite", false));

        // commit writes synchronously, so the screen opened next already reads the new value.
        StaticMethod.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("yujing", false).commit();
        StreetTrafficActivity filtered = openRoad("1", "中山路", null);
        Backend.waitFor(() -> !reportIds(filtered).isEmpty());
        // With "yujing" false, only report 1 is left for road 1.
        assertEquals(List.of("1"), reportIds(filtered));
    }

    /** Following a recommended road and then unfollowing it leaves the favourites as they were. */
    @Test
    public void aRoadFollowedThenUnfollowedStaysOutOfFavourites() {
        Backend.start();
        Constant.userId = 101;
        TrafficSearchActivity screen = Robolectric.buildActivity(TrafficSearchActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Index 3 is 中山路, the first recommended road (0 favourites heading, 1 长江路, 2 recommended
        // heading).
        list.getAdapter().getView(3, null, list).performClick();
        // The road was started for a result, and peek leaves the record in place while giving the
        // intent needed to build the screen.
        Intent open = shadowOf(screen).peekNextStartedActivityForResult().intent;
        StreetTrafficActivity road = Robolectric.buildActivity(StreetTrafficActivity.class, open).setup().get();
        road.findViewById(R.id.right_btn).performClick();
        // The first click follows, and any result intent shows that request finished.
        Backend.waitFor(() -> shadowOf(road).getResultIntent() != null);
        road.findViewById(R.id.right_btn).performClick();
        // The default of true means a missing extra would not pass; only an explicit false ends
        // the wait.
        Backend.waitFor(() -> !shadowOf(road).getResultIntent().getBooleanExtra("isFavorite", true));
        // Hands the road's final result back to the search screen, as returning from it would.
        shadowOf(screen).receiveResult(open, shadowOf(road).getResultCode(), shadowOf(road).getResultIntent());
        // The same six names as at the start show that 中山路 did not end up among the favourites.
        assertEquals(List.of("收藏道路", "长江路", "推荐道路", "中山路", "人民路", "西安路"), names(list.getAdapter()));
    }
}
