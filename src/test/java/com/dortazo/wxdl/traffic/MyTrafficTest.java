/*
 * Tests the user's own reports and the stored switches. From settings, the report list is refused
 * with a login prompt while the static user id is 0 and opened once it is 103. That list shows
 * user 103's stub reports newest first, and the row adapter must not leave old text in a recycled
 * row. Switch clicks must land in shared preferences. The static user id is shared by every test
 * in the process, so each test sets it and the after hook clears it.
 */
package com.dortazo.wxdl.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.traffic.activity.MyTrafficActivity;
import com.dortazo.wxdl.traffic.activity.TrafficFilterActivity;
import com.dortazo.wxdl.traffic.activity.TrafficSettingActivity;
import com.dortazo.wxdl.traffic.adapter.MyTrafficAdapter;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyTrafficTest {

    /**
     * Puts the static login back to 0 so later tests start logged out, whatever this test set.
     */
    @After
    public void logOut() {
        Constant.userId = 0;
    }

    /** The settings tab opens my reports only when logged in; there they list newest first. */
    @Test
    public void myReportsNeedLoginAndListMine() {
        Backend.start();
        Constant.userId = 0;
        TrafficSettingActivity settings = Robolectric.buildActivity(TrafficSettingActivity.class).setup().get();
        settings.findViewById(R.id.my_traffic).performClick();
        // Robolectric keeps the most recently shown dialog; here it must be the login prompt.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有登录，请登录后继续", shadowOf(ask).getMessage().toString());
        // No recorded start intent shows the click stopped at the prompt instead of opening the
        // list.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        Constant.userId = 103;
        settings.findViewById(R.id.my_traffic).performClick();
        assertEquals(MyTrafficActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // A recorded start is not run, so the list screen is built separately to check its
        // contents.
        MyTrafficActivity mine = Robolectric.buildActivity(MyTrafficActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.traffic_street_traffic_list)).getRefreshableView();
        // The list's adapter is wrapped in a header adapter by the pull-to-refresh view, and rows
        // arrive only after loading, so the test waits for the first one.
        Backend.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // User 103 has two reports in the stub data, and newest first puts 6 before 3.
        assertEquals(2, rows.getCount());
        assertEquals("6", ((TrafficModel) rows.getItem(0)).getId());
        assertEquals("3", ((TrafficModel) rows.getItem(1)).getId());
    }

    /** A recycled row of a report without text shows no text of the row it showed before. */
    @Test
    public void aReportWithoutTextShowsNoEarlierText() {
        Backend.start();
        Constant.userId = 103;
        MyTrafficActivity mine = Robolectric.buildActivity(MyTrafficActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.traffic_street_traffic_list)).getRefreshableView();
        Backend.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        TrafficModel said = (TrafficModel) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(0);
        // A Gson round trip copies the first report, and the copy gets blank content, giving a
        // report identical but for having no text.
        JsonObject voiceOnly = new Gson().toJsonTree(said).getAsJsonObject();
        voiceOnly.addProperty("content", "");
        MyTrafficAdapter rows = new MyTrafficAdapter(mine, List.of(said, new Gson().fromJson(voiceOnly, TrafficModel.class)));
        // The text report's row is built first and then handed back as the convertView for the
        // blank report.
        View row = rows.getView(0, null, list);
        rows.getView(1, row, list);
        // The same view object must now show empty text, so a stale value left from the first
        // report fails here.
        assertEquals("", ((TextView) row.findViewById(R.id.traffic_list_item_content)).getText().toString());
    }

    /** The filter's and the settings' switches are kept for the lists and the reading service. */
    @Test
    public void switchesAreStored() {
        TrafficFilterActivity filter = Robolectric.buildActivity(TrafficFilterActivity.class).setup().get();
        filter.findViewById(R.id.switch_2).performClick();
        TrafficSettingActivity settings = Robolectric.buildActivity(TrafficSettingActivity.class).setup().get();
        settings.findViewById(R.id.switch_1).performClick();
        // Read with a default of true, a false proves the click wrote false.
        assertFalse(StaticMethod.getSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("shigu", true));
        assertFalse(StaticMethod.getSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("wurao", true));
        // This only shows the key is not false, because an unset key also reads true.
        assertTrue(StaticMethod.getSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("yongdu", true));
    }
}
