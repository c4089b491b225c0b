package com.dortazo.wxdl.ticket;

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
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.ticket.util.CacheUtils;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Ticket hub, flights, air ticket lookup, airport weather, trains, train-ticket outlets. */
@RunWith(RobolectricTestRunner.class)
public class FlightsTrainsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Constant.userId = 0;
        // CacheUtils keeps the first caller's context for the whole process; each test has a new one.
        Field instance = CacheUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Opens the hub, lets it fetch the flight cities, taps one of its buttons and starts that screen. */
    static <T extends Activity> T fromHub(int button, Class<T> type) {
        Activity hub = Robolectric.buildActivity(ActivityTicket.class).setup().get();
        Backend.waitFor(() -> PreferenceUtil.getString(hub, "hbdtCity", "hbdtCity") != null);
        hub.findViewById(button).performClick();
        return start(hub, type);
    }

    /** Starts the screen the activity has just asked for, with the intent it sent. */
    static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String today(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static void logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("abc12345");
        login.findViewById(R.id.login_button).performClick();
        Backend.waitFor(login::isFinishing);
    }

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
        assertTrue(PreferenceUtil.getString(hub, "hbdtCity", "hbdtCity").contains("DLC"));
        hub.findViewById(R.id.tv_fj).performClick();
        assertEquals(ActivityPlaneTicket.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.tv_hcp).performClick();
        assertEquals(ActivityTrainQuery.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.tv_cp).performClick();
        assertEquals(ActivityTicketFragmentManagen.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchesFlightsSortsByFareStepsADayAndShowsCabins() {
        ActivityPlanList list = start(searchFlights("大连", "北京"), ActivityPlanList.class);
        ListView flights = list.findViewById(R.id.list_plan);
        Backend.waitFor(() -> flights.getAdapter().getCount() > 0);
        // The fare-0 flight is dropped: two of the three seed flights of the route remain.
        assertEquals(2, flights.getAdapter().getCount());
        assertEquals("CA1602", text(row(flights, 0), R.id.tv_plane_type));

        list.findViewById(R.id.lly_right).performClick();
        assertEquals("￥560", text(row(flights, 0), R.id.tv_price));
        list.findViewById(R.id.lly_right).performClick();
        assertEquals("￥780", text(row(flights, 0), R.id.tv_price));

        list.findViewById(R.id.img_right).performClick();
        Backend.waitFor(() -> flights.getAdapter().getCount() == 2);
        assertEquals(today(1).substring(5).replace("-", "月") + "日", text(list, R.id.tv_time).substring(0, 6));

        row(flights, 0).performClick();
        ActivityPlaneDetail detail = start(list, ActivityPlaneDetail.class);
        ListView cabins = detail.findViewById(R.id.list);
        assertEquals(3, cabins.getAdapter().getCount());
        assertEquals("4折", text(row(cabins, 1), R.id.tv_discount));
        assertEquals("大连机场", text(detail, R.id.tv_start_address));
        assertEquals("1h 15m", text(detail, R.id.tv_center));
    }

    @Test
    public void refusesAnUnknownCityAndShowsARouteWithoutFlightsAsEmpty() {
        ActivityPlaneTicket search = searchFlights("拉萨", "北京");
        assertEquals("暂不支持该城市", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());

        ActivityPlanList list = start(searchFlights("北京", "上海"), ActivityPlanList.class);
        Backend.waitFor(() -> list.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals(0, ((ListView) list.findViewById(R.id.list_plan)).getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void historyRerunsTheStoredFlightSearch() {
        logIn();
        start(searchFlights("大连", "上海"), ActivityPlanList.class);
        ActivityPlaneTicket again = Robolectric.buildActivity(ActivityPlaneTicket.class).setup().get();
        ListView history = again.findViewById(R.id.lv_history);
        assertEquals(1, history.getAdapter().getCount());
        row(history, 0).performClick();
        ActivityPlanList list = start(again, ActivityPlanList.class);
        assertEquals("SHA", list.getIntent().getStringExtra("str_arrival_code"));
        ListView flights = list.findViewById(R.id.list_plan);
        Backend.waitFor(() -> flights.getAdapter().getCount() == 1);
        assertEquals("FM9312", text(row(flights, 0), R.id.tv_plane_type));
    }

    @Test
    public void airportWeatherShowsOneTabPerForecastDay() {
        fromHub(R.id.tv_fj, ActivityPlaneTicket.class);
        // The flight search's title-bar popup opens the query with type "tq".
        ActivityPlanQuery query = Robolectric.buildActivity(ActivityPlanQuery.class,
                new Intent().putExtra("type", "tq")).setup().get();
        ((EditText) query.findViewById(R.id.et_input)).setText("大连");
        query.findViewById(R.id.btn_submit).performClick();
        Backend.waitFor(() -> shadowOf(query).peekNextStartedActivity() != null);
        ActivityWeather weather = start(query, ActivityWeather.class);
        Backend.waitFor(() -> weather.findViewById(R.id.tv_daystatus) != null);
        assertEquals(3, ((android.view.ViewGroup) weather.findViewById(R.id.ll_tabs)).getChildCount());
        assertEquals("晴", text(weather, R.id.tv_daystatus));
        assertEquals("-3℃", text(weather, R.id.tv_lowtemp));
    }

    @Test
    public void searchesTrainsBetweenStations() {
        ActivityTrainQuery search = fromHub(R.id.tv_hcp, ActivityTrainQuery.class);
        ((TextView) search.findViewById(R.id.et_departure)).setText("大连");
        ((TextView) search.findViewById(R.id.et_arrival)).setText("北京");
        search.findViewById(R.id.btn_submit).performClick();
        ActivityTrainList list = start(search, ActivityTrainList.class);
        ListView trains = list.findViewById(R.id.list_plan);
        Backend.waitFor(() -> trains.getAdapter().getCount() > 0);
        assertEquals(3, trains.getAdapter().getCount());
        assertEquals("G8002", text(row(trains, 0), R.id.tv_checi));
    }

    @Test
    public void findsOutletsOfTheDefaultDistrict() {
        Activity hub = Robolectric.buildActivity(ActivityTicket.class).setup().get();
        Backend.waitFor(() -> CityUtil.proviceNameData.size() > 0);
        ActivityOutletsCity city = Robolectric.buildActivity(ActivityOutletsCity.class).setup().get();
        assertEquals("沙河口区", text(city, R.id.tv_county));
        city.findViewById(R.id.bt_query).performClick();
        ActivityOutletsList list = start(city, ActivityOutletsList.class);
        ListView outlets = list.findViewById(R.id.list_plan);
        Backend.waitFor(() -> outlets.getAdapter().getCount() > 0);
        assertEquals(2, outlets.getAdapter().getCount());
        assertEquals("西安路火车票代售点", text(row(outlets, 0), R.id.tv_name));
    }
}
