/*
 * Robolectric tests of the three bus tabs against the test Backend. open shows one tab of
 * ActivityBusFragmentManage and waits for its search button. search types the text, taps search
 * and waits for the progress bar to go away. Each test then checks the listed results and the
 * Intent that a tapped result starts. Every test starts Backend itself before opening the screen.
 */
package com.dortazo.wxdl.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.ticket.ActivityBusFragmentManage;
import com.dortazo.wxdl.ticket.ActivityBusLineDetail;
import com.dortazo.wxdl.ticket.bean.BusLineBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BusQueriesTest {

    /**
     * The tests use tab 0 for line search, 1 for stop search and 2 for transfer.
     */
    private static ActivityBusFragmentManage open(int tab) {
        ActivityBusFragmentManage screen = Robolectric.buildActivity(ActivityBusFragmentManage.class).setup().get();
        ((ActivityBusFragmentManage.BusTabs) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .show(tab);
        // The transfer tab has its own search button and the other tabs use btn_search, so waiting
        // for the right view tells that the chosen tab is built.
        Backend.waitFor(() -> screen.findViewById(tab == 2 ? R.id.bus_switch_do_search : R.id.btn_search) != null);
        return screen;
    }

    private static ListView search(ActivityBusFragmentManage screen, String text) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(text);
        screen.findViewById(R.id.btn_search).performClick();
        ListView list = (ListView) screen.findViewById(R.id.bus_listview);
        // The wait ends when loading stops, not when rows appear, so an empty answer also ends it,
        // as the "999" case needs.
        Backend.waitFor(() -> screen.findViewById(R.id.progressBar1).getVisibility() != android.view.View.VISIBLE);
        return list;
    }

    /** Line search: a line by its number, with its stops in the detail; an unknown line finds nothing. */
    @Test
    public void lineSearchFindsTheLineAndItsStops() {
        Backend.start();
        ActivityBusFragmentManage screen = open(0);
        ListView list = search(screen, "16");
        assertEquals(1, list.getAdapter().getCount());
        // The click goes to a row view built by the adapter, so the row's own click handling is
        // what must start the detail.
        list.getAdapter().getView(0, null, list).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityBusLineDetail.class.getName(), detail.getComponent().getClassName());
        BusLineBean line = (BusLineBean) detail.getSerializableExtra("busLineBean");
        assertEquals("16路", line.getLinenumber());
        // The bean holds five stops, and the detail screen must show the same number as "5站".
        assertEquals(5, line.getLists().size());
        ActivityBusLineDetail shown = Robolectric.buildActivity(ActivityBusLineDetail.class, detail).setup().get();
        assertEquals("5站", ((TextView) shown.findViewById(R.id.tv_num)).getText().toString());

        // A second search on the same screen checks that an unknown line empties the earlier list
        // and fills the empty view's text.
        ListView none = search(screen, "999");
        assertEquals(0, none.getAdapter().getCount());
        assertEquals("没有搜索到您要的数据", ((TextView) screen.findViewById(android.R.id.empty)).getText().toString());
    }

    /** Stop search: the lines through a stop; the detail marks the stop. */
    @Test
    public void stopSearchFindsTheLinesThroughIt() {
        Backend.start();
        ActivityBusFragmentManage screen = open(1);
        ListView list = search(screen, "西安路");
        ArrayList<String> lines = new ArrayList<>();
        // The line numbers are collected in adapter order, so the assertion also checks that
        // order: "23路" before "3路".
        for (int i = 0; i < list.getAdapter().getCount(); i++) lines.add(((BusLineBean) list.getAdapter().getItem(i)).getLinenumber());
        assertEquals(java.util.List.of("23路", "3路"), lines);
        list.getAdapter().getView(0, null, list).performClick();
        // The tapped stop's name, not the line number, goes to the next screen as "lineName".
        assertEquals("西安路", shadowOf(screen).getNextStartedActivity().getStringExtra("lineName"));
    }

    /** Transfer: from where the device is to a picked place; plans listed; a plan opens its detail. */
    @Test
    public void transferPlansFromHereToAPickedPlace() {
        Backend.start();
        ActivityBusFragmentManage screen = open(2);
        screen.findViewById(R.id.bus_target_edit).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(BusSearchActivity.class.getName(), pick.getComponent().getClassName());
        // The picker gets the device's latitude, 38.921335 here, compared within 1e-6.
        assertEquals(38.921335, pick.getDoubleExtra("search_loc_lat_key", 0), 1e-6);
        // Answers the picker the way BusSearchActivity does on a pick: a name, an address and
        // "longitude,latitude" text.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", "星海广场")
                .putExtra("address", "大连市沙河口区星海广场").putExtra("strlatlon", "121.59,38.8812"));
        assertEquals("星海广场", ((TextView) screen.findViewById(R.id.bus_target_edit)).getText().toString());

        screen.findViewById(R.id.bus_switch_do_search).performClick();
        ListView plans = (ListView) screen.findViewById(R.id.bus_switch_route_listview);
        // Runs the main looper for 300 ms, so work the search posts with a delay happens before
        // the wait starts.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Backend.waitFor(() -> plans.getAdapter().getCount() > 0);
        // Calls the list's item listener directly for position 0, without building a row view.
        plans.performItemClick(plans, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(BusRouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The target's name and the plan list travel to the detail under the same keys that
        // BusRouteDetailActivityTest fills by hand.
        assertEquals("星海广场", detail.getStringExtra(BusRouteDetailActivity.BUNDLE_TAGET));
        assertTrue(((ArrayList<?>) detail.getSerializableExtra(BusRouteDetailActivity.BUDLE_SWITCH_LIST)).size() > 0);
    }
}
