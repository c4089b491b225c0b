/*
 * Robolectric tests that drive the ticket screens end to end. Each test builds an activity, fills
 * its fields and clicks. It then follows the intent that click started through Screens.start and
 * checks the next screen's extras and list rows against the data the test backend serves. Lists,
 * labels and stored preferences fill in the background, so the tests wait with Backend.waitFor
 * before asserting on them. setUp resets the static user id and the CacheUtils singleton so each
 * test begins with fresh state. Tests that check search history sign in first with logIn.
 */
package com.dortazo.wxdl.ticket;

import static com.dortazo.wxdl.ticket.Screens.logIn;
import static com.dortazo.wxdl.ticket.Screens.row;
import static com.dortazo.wxdl.ticket.Screens.start;
import static com.dortazo.wxdl.ticket.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.ticket.util.CacheUtils;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.CityUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;

/** Ticket hub, flights, air ticket lookup, airport weather, trains, train-ticket outlets. */
@RunWith(RobolectricTestRunner.class)
public class FlightsTrainsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Resets the shared static user id to 0, the value these tests use for no signed-in user,
        // so a login from an earlier test does not leak in.
        Constant.userId = 0;
        // CacheUtils keeps the first caller's context for the whole process; each test has a new one.
        Field instance = CacheUtils.class.getDeclaredField("instance");
        // Reflection writes the field whatever its declared access, and the null target works
        // because the field is static; clearing it keeps the next use from reusing the previous
        // test's context.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Opens the hub, lets it fetch the flight cities, taps one of its buttons and starts that screen. */
    static <T extends Activity> T fromHub(int button, Class<T> type) {
        Activity hub = Robolectric.buildActivity(ActivityTicket.class).setup().get();
        // The hub fetches the flight city list in the background and stores it under "hbdtCity".
        // The click waits for it so the search screen opened next can turn typed city names into
        // codes.
        Backend.waitFor(() -> PreferenceUtil.getString(hub, "hbdtCity", "hbdtCity") != null);
        // The click only records a started intent; start() then checks its target class and builds
        // that screen with the same intent, extras included.
        hub.findViewById(button).performClick();
        return start(hub, type);
    }

    /**
     * The started intent is left unread, so a caller can either follow it with start() or check
     * that nothing was started.
     */
    private static ActivityPlaneTicket searchFlights(String from, String to) {
        ActivityPlaneTicket search = fromHub(R.id.tv_fj, ActivityPlaneTicket.class);
        ((EditText) search.findViewById(R.id.et_departure)).setText(from);
        ((EditText) search.findViewById(R.id.et_arrival)).setText(to);
        search.findViewById(R.id.btn_submit).performClick();
        return search;
    }

    @Test
    public void hubOpensPlaneTrainAndBoatSearches() {
        Activity hub = Robolectric.buildActivity(ActivityTicket.class).setup().get();
        Backend.waitFor(() -> PreferenceUtil.getString(hub, "hbdtCity", "hbdtCity") != null);
        // "DLC" is the code the search test below expects for "大连", so its presence shows the
        // stored list came from the backend.
        assertTrue(PreferenceUtil.getString(hub, "hbdtCity", "hbdtCity").contains("DLC"));
        hub.findViewById(R.id.tv_fj).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion after a click
        // sees only the screen that click opened.
        assertEquals(ActivityPlaneTicket.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.tv_hcp).performClick();
        assertEquals(ActivityTrainQuery.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.tv_cp).performClick();
        assertEquals(ActivityTicketFragmentManagen.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchOpensTheFlightListWithTheCityCodes() {
        // The names are typed but the list screen receives codes as extras: "大连" becomes "DLC" and
        // "北京" becomes "PEK".
        ActivityPlanList list = start(searchFlights("大连", "北京"), ActivityPlanList.class);
        assertEquals("DLC", list.getIntent().getStringExtra("str_departrue_code"));
        assertEquals("PEK", list.getIntent().getStringExtra("str_arrival_code"));
        ListView flights = list.findViewById(R.id.list_plan);
        // The backend has two flights for this pair; the rows arrive after the screen starts, so
        // the test waits on the exact count.
        Backend.waitFor(() -> flights.getAdapter().getCount() == 2);
    }

    @Test
    public void refusesAnUnknownCity() {
        // "拉萨" is not in the stored city list, so the search shows a toast and starts nothing; the
        // null below confirms no intent was recorded.
        ActivityPlaneTicket search = searchFlights("拉萨", "北京");
        assertEquals("暂不支持该城市", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());

    }

    @Test
    public void historyRerunsTheStoredFlightSearch() {
        // Signing in first makes the search below land in the history that the second search
        // screen reads.
        logIn();
        start(searchFlights("大连", "上海"), ActivityPlanList.class);
        // A new search screen built directly reads the stored history during setup; the single
        // entry is the "大连" to "上海" search just made.
        ActivityPlaneTicket again = Robolectric.buildActivity(ActivityPlaneTicket.class).setup().get();
        ListView history = again.findViewById(R.id.lv_history);
        assertEquals(1, history.getAdapter().getCount());
        // Clicking the history row reruns the stored search and starts the flight list, with "上海"
        // sent as the code "SHA".
        row(history, 0).performClick();
        ActivityPlanList list = start(again, ActivityPlanList.class);
        assertEquals("SHA", list.getIntent().getStringExtra("str_arrival_code"));
        ListView flights = list.findViewById(R.id.list_plan);
        Backend.waitFor(() -> flights.getAdapter().getCount() == 1);
        assertEquals("FM9312", text(row(flights, 0), R.id.tv_plane_type));
    }

    @Test
    public void looksUpAnAirTicketByNumberOverHttps() {
        // Type "jp" puts the query screen into ticket-number mode, and submitting starts the
        // detail screen with the typed number.
        ActivityPlanQuery query = Robolectric.buildActivity(ActivityPlanQuery.class,
                new Intent().putExtra("type", "jp")).setup().get();
        ((EditText) query.findViewById(R.id.et_input)).setText("999-2345678901");
        query.findViewById(R.id.btn_submit).performClick();
        ActivityPlanQueryDetail ticket = start(query, ActivityPlanQueryDetail.class);
        // The detail fields fill in after a background load, so the test waits on the passenger
        // name. It then checks flight number, amount and that the progress bar is hidden.
        Backend.waitFor(() -> text(ticket, R.id.tv_psgrName).equals("张明"));
        assertEquals("CA1602", text(ticket, R.id.tv_flightNo));
        assertEquals("830.00", text(ticket, R.id.tv_totalAmount));
        assertEquals(View.GONE, ticket.findViewById(R.id.pb).getVisibility());

        // Built directly with a number the backend does not know; the hidden progress bar marks
        // the end of the load before the toast is read.
        ActivityPlanQueryDetail unknown = Robolectric.buildActivity(ActivityPlanQueryDetail.class,
                new Intent().putExtra("ticketNo", "999-0000000000")).setup().get();
        Backend.waitFor(() -> unknown.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertEquals("未查询到该机票信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void airportWeatherShowsOneTabPerForecastDay() {
        // Called only so the hub stores the city list; the returned search screen is not used.
        fromHub(R.id.tv_fj, ActivityPlaneTicket.class);
        // The flight search's title-bar popup opens the query with type "tq".
        ActivityPlanQuery query = Robolectric.buildActivity(ActivityPlanQuery.class,
                new Intent().putExtra("type", "tq")).setup().get();
        ((EditText) query.findViewById(R.id.et_input)).setText("大连");
        query.findViewById(R.id.btn_submit).performClick();
        // The query starts the weather screen only after its own lookup finishes, so the test
        // waits for a pending intent; peek leaves it in place for start() to take.
        Backend.waitFor(() -> shadowOf(query).peekNextStartedActivity() != null);
        ActivityWeather weather = start(query, ActivityWeather.class);
        // The day status view exists only once the forecast has been drawn, so its presence is the
        // sign the load is done.
        Backend.waitFor(() -> weather.findViewById(R.id.tv_daystatus) != null);
        // Three tabs, one per forecast day from the backend; the labels below belong to the first
        // day.
        assertEquals(3, ((android.view.ViewGroup) weather.findViewById(R.id.ll_tabs)).getChildCount());
        assertEquals("晴", text(weather, R.id.tv_daystatus));
        assertEquals("-3℃", text(weather, R.id.tv_lowtemp));
    }

    @Test
    public void searchesTrainsBetweenStations() {
        // The train search uses plain TextViews for the station fields, unlike the flight search's
        // EditTexts.
        ActivityTrainQuery search = fromHub(R.id.tv_hcp, ActivityTrainQuery.class);
        ((TextView) search.findViewById(R.id.et_departure)).setText("大连");
        ((TextView) search.findViewById(R.id.et_arrival)).setText("北京");
        search.findViewById(R.id.btn_submit).performClick();
        ActivityTrainList list = start(search, ActivityTrainList.class);
        ListView trains = list.findViewById(R.id.list_plan);
        // Waiting for any rows and then asserting exactly 3 turns a wrong count into an assertion
        // failure rather than an endless wait.
        Backend.waitFor(() -> trains.getAdapter().getCount() > 0);
        assertEquals(3, trains.getAdapter().getCount());
        assertEquals("G8002", text(row(trains, 0), R.id.tv_checi));
    }

    @Test
    public void trainListStepsADayAndHistoryRerunsTheSearch() {
        // Signing in makes this search show up in the history checked later in the test.
        logIn();
        ActivityTrainQuery search = fromHub(R.id.tv_hcp, ActivityTrainQuery.class);
        ((TextView) search.findViewById(R.id.et_departure)).setText("大连");
        ((TextView) search.findViewById(R.id.et_arrival)).setText("北京");
        search.findViewById(R.id.btn_submit).performClick();
        ActivityTrainList list = start(search, ActivityTrainList.class);
        ListView trains = list.findViewById(R.id.list_plan);
        Backend.waitFor(() -> trains.getAdapter().getCount() == 3);
        // Tomorrow is computed with the same CheckUtil.printCalendarMMDD formatting the label is
        // compared with; for example, a run on the 9th expects the 10th's label.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The right arrow moves the list one day forward, and the date label changes at once,
        // before the new day's trains load.
        list.findViewById(R.id.img_right).performClick();
        assertEquals(CheckUtil.printCalendarMMDD(tomorrow), text(list, R.id.tv_time));
        // The test waits for the arrow to be enabled again before opening another screen.
        Backend.waitFor(() -> list.findViewById(R.id.img_right).isEnabled());

        ActivityTrainQuery again = Robolectric.buildActivity(ActivityTrainQuery.class).setup().get();
        ListView history = again.findViewById(R.id.lv_history);
        assertEquals(1, history.getAdapter().getCount());
        row(history, 0).performClick();
        ActivityTrainList rerun = start(again, ActivityTrainList.class);
        // Train history keeps station names, so the rerun's arrival extra is "北京" rather than a
        // code like the flight list's "PEK".
        assertEquals("北京", rerun.getIntent().getStringExtra("str_arrival_code"));
        ListView rows = rerun.findViewById(R.id.list_plan);
        Backend.waitFor(() -> rows.getAdapter().getCount() == 3);
    }

    @Test
    public void findsOutletsOfTheDefaultDistrict() {
        // The hub is built only to fill CityUtil's static province data, which the outlet city
        // screen reads for its default district.
        Activity hub = Robolectric.buildActivity(ActivityTicket.class).setup().get();
        Backend.waitFor(() -> CityUtil.proviceNameData.size() > 0);
        ActivityOutletsCity city = Robolectric.buildActivity(ActivityOutletsCity.class).setup().get();
        assertEquals("沙河口区", text(city, R.id.tv_county));
        city.findViewById(R.id.bt_query).performClick();
        // The query button starts the outlet list for the district shown, here "沙河口区".
        ActivityOutletsList list = start(city, ActivityOutletsList.class);
        ListView outlets = list.findViewById(R.id.list_plan);
        Backend.waitFor(() -> outlets.getAdapter().getCount() > 0);
        assertEquals(2, outlets.getAdapter().getCount());
        assertEquals("西安路火车票代售点", text(row(outlets, 0), R.id.tv_name));
    }

    @Test
    public void findsOutletsOfACountyNamedWithoutQu() {
        // Built directly with a county whose name ends in "县" rather than "区"; the backend returns
        // one outlet for it.
        ActivityOutletsList list = Robolectric.buildActivity(ActivityOutletsList.class, new Intent().putExtra("title", "辽宁省大连市长海县")
                .putExtra("province", "辽宁省").putExtra("city", "大连市").putExtra("county", "长海县")).setup().get();
        // The hidden loading bar marks the end of the fetch, so the exact count after it is final.
        Backend.waitFor(() -> list.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        ListView outlets = list.findViewById(R.id.list_plan);
        assertEquals(1, outlets.getAdapter().getCount());
        assertEquals("大长山岛代售点", text(row(outlets, 0), R.id.tv_name));
    }
}
