/*
 * Robolectric tests of ActivityPlanList and ActivityPlaneDetail against the local server's flight
 * data. flights() opens the list with the same extras the flight search sends. The first test then
 * sorts the list by fare, steps to the next day and opens a flight's cabins. The second test
 * checks the empty state.
 */
package com.dortazo.wxdl.ticket;

import static com.dortazo.wxdl.ticket.Screens.row;
import static com.dortazo.wxdl.ticket.Screens.start;
import static com.dortazo.wxdl.ticket.Screens.text;
import static com.dortazo.wxdl.ticket.Screens.today;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Flight lists and a flight's cabins. */
@RunWith(RobolectricTestRunner.class)
public class FlightsTest {

    @Before
    public void setUp() {
        Backend.start();
        // Constant.userId is static, so it is reset to 0 before each test.
        Constant.userId = 0;
    }

    /** The flight list as the flight search opens it. */
    private static ActivityPlanList flights(String title, String from, String to) {
        // today(0) gives the departure date in the yyyy-MM-dd form that the substring in the first
        // test relies on.
        return Robolectric.buildActivity(ActivityPlanList.class, new Intent().putExtra("title", title)
                .putExtra("str_departrue_code", from).putExtra("str_arrival_code", to)
                .putExtra("departrueTime", today(0))).setup().get();
    }

    @Test
    public void listsFlightsSortsByFareStepsADayAndShowsCabins() {
        ActivityPlanList list = flights("大连-北京", "DLC", "PEK");
        ListView flights = list.findViewById(R.id.list_plan);
        Backend.waitFor(() -> flights.getAdapter().getCount() > 0);
        // The fare-0 flight is dropped: two of the route's three seed flights remain.
        assertEquals(2, flights.getAdapter().getCount());
        assertEquals("CA1602", text(row(flights, 0), R.id.tv_plane_type));

        // The first click on lly_right puts the lowest fare, ￥560, at the top. The second click
        // reverses the order to ￥780.
        list.findViewById(R.id.lly_right).performClick();
        assertEquals("￥560", text(row(flights, 0), R.id.tv_price));
        list.findViewById(R.id.lly_right).performClick();
        assertEquals("￥780", text(row(flights, 0), R.id.tv_price));

        // img_right reloads the list for the next day. The check rebuilds the title: from
        // yyyy-MM-dd, substring(5) leaves MM-dd, and 月 and 日 are added to match the first six
        // characters of tv_time.
        list.findViewById(R.id.img_right).performClick();
        Backend.waitFor(() -> flights.getAdapter().getCount() == 2);
        assertEquals(today(1).substring(5).replace("-", "月") + "日", text(list, R.id.tv_time).substring(0, 6));

        row(flights, 0).performClick();
        ActivityPlaneDetail detail = start(list, ActivityPlaneDetail.class);
        ListView cabins = detail.findViewById(R.id.list);
        // The flight has three cabins, and the second one shows a 4折 discount.
        assertEquals(3, cabins.getAdapter().getCount());
        assertEquals("4折", text(row(cabins, 1), R.id.tv_discount));
        assertEquals("大连机场", text(detail, R.id.tv_start_address));
        // The flight duration is shown in the form "1h 15m".
        assertEquals("1h 15m", text(detail, R.id.tv_center));
    }

    @Test
    public void aRouteWithoutFlightsShowsTheEmptyView() {
        ActivityPlanList list = flights("北京-上海", "PEK", "SHA");
        // An empty result gives no row count to wait for, so the test waits until the loading
        // spinner is hidden.
        Backend.waitFor(() -> list.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals(0, ((ListView) list.findViewById(R.id.list_plan)).getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
    }
}
