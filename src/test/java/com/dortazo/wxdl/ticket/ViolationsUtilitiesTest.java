/*
 * Robolectric tests for the traffic-violation query, its history, its picker popups, a metro line
 * screen and the in-app shop web page. The query helper waits for the city table to load, types a
 * plate and engine number and submits. The violations helper then follows the started list and
 * waits for loading to end, so each test can check rows or a toast. History tests sign in first,
 * because the stored queries follow the static user id. The shop tests call the page's
 * WebViewClient with action URLs and check what loads or starts next.
 */
package com.dortazo.wxdl.ticket;

import static com.dortazo.wxdl.ticket.Screens.logIn;
import static com.dortazo.wxdl.ticket.Screens.row;
import static com.dortazo.wxdl.ticket.Screens.start;
import static com.dortazo.wxdl.ticket.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Traffic violations, utility notices and providers, metro lines, the city shop. */
@RunWith(RobolectricTestRunner.class)
public class ViolationsUtilitiesTest {

    @Before
    public void setUp() {
        Backend.start();
        // Clears the static user id so each test starts signed out, as the history tests rely on.
        Constant.userId = 0;
    }

    /** The query screen with the city table loaded and plate 辽B + number, engine tail typed. */
    private static ActivityIllegallQuery query(String number, String engine) {
        ActivityIllegallQuery query = Robolectric.buildActivity(ActivityIllegallQuery.class).setup().get();
        EditText engineField = query.findViewById(R.id.et_engine_num);
        // The engine field's hint changes once the city table has loaded; the test treats a hint
        // containing "6" as that sign before typing.
        Backend.waitFor(() -> engineField.getHint() != null && engineField.getHint().toString().contains("6"));
        ((EditText) query.findViewById(R.id.et_car_num)).setText(number);
        // An empty engine string is allowed here so one test can check the missing-engine toast.
        engineField.setText(engine);
        query.findViewById(R.id.btn_query).performClick();
        return query;
    }

    private static ListView violations(ActivityIllegallQuery query) {
        // The list is returned even when the load failed or found nothing, so callers can check a
        // toast or an empty list instead.
        ActivityIllegalList list = start(query, ActivityIllegalList.class);
        // The loading bar hides whether the fetch succeeded or failed, so waiting on it works for
        // every outcome below.
        Backend.waitFor(() -> list.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        return list.findViewById(R.id.list_plan);
    }

    @Test
    public void queriesAPlateAndShowsItsViolations() {
        ListView rows = violations(query("12345", "345678"));
        assertEquals(2, rows.getAdapter().getCount());
        View first = row(rows, 0);
        assertEquals("辽B12345", text(first, R.id.tv_number));
        assertEquals("中山路与五四路交叉口", text(first, R.id.tv_address));
        assertEquals("未处理", text(first, R.id.text_status));
        // The second violation has no fine in the backend data, and the row shows "未知" for it.
        assertEquals("未知", text(row(rows, 1), R.id.tv_money));
    }

    @Test
    public void letterAndCarTypePickersOfferTheirChoices() throws Exception {
        ActivityIllegallQuery query = Robolectric.buildActivity(ActivityIllegallQuery.class).setup().get();
        query.findViewById(R.id.iv_pre).performClick();
        // The popup's ListView is read from a field by reflection; the same list is reused for the
        // car type popup, which is why it is read again after the second click.
        Field popupList = ActivityIllegallQuery.class.getDeclaredField("lv_houseType");
        popupList.setAccessible(true);
        ListView letters = (ListView) popupList.get(query);
        assertEquals(26, letters.getAdapter().getCount());
        // Index 2 of the 26 letters is "C" (A is 0, B is 1), which the prefix label then shows.
        letters.performItemClick(null, 2, 2);
        assertEquals("C", text(query, R.id.tv_pre));
        query.findViewById(R.id.iv_car_type).performClick();
        assertEquals("小型汽车", letters.getAdapter().getItem(0));
        // After the car type click the shared list holds a single choice.
        assertEquals(1, letters.getAdapter().getCount());
    }

    @Test
    public void checksTheEngineNumberAndReportsAPlateWithoutViolations() {
        // With an empty engine number the query shows a toast and starts nothing.
        ActivityIllegallQuery query = query("12345", "");
        assertEquals("请输入发动机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(query).getNextStartedActivity());

        // A wrong engine number is refused by the traffic bureau.
        violations(query("12345", "999999"));
        // The list still opens for a wrong engine number; the refusal arrives as a toast after the
        // load.
        assertEquals("车辆信息错误,请确认输入的信息正确", ShadowToast.getTextOfLatestToast());

        // A plate with no violations loads into an empty list without a toast being asserted.
        ListView none = violations(query("54321", "654321"));
        assertEquals(0, none.getAdapter().getCount());
    }

    @Test
    public void keepsQueriesForALoggedInUserAndDeletesOne() {
        // Signing in makes both queries below be kept in history, oldest first.
        logIn();
        violations(query("12345", "345678"));
        violations(query("54321", "654321"));
        ActivityIllegallQuery again = Robolectric.buildActivity(ActivityIllegallQuery.class).setup().get();
        ListView history = again.findViewById(R.id.lv_history);
        assertEquals(2, history.getAdapter().getCount());
        // Row 1 is the "54321" query; its delete holder removes it at once, leaving "辽B12345" at
        // row 0.
        View second = row(history, 1);
        second.findViewById(R.id.holder).performClick();
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("辽B12345", text(row(history, 0), R.id.tv_number));

        // Clicking the remaining entry reruns it with the stored engine number and city code as
        // extras.
        history.performItemClick(row(history, 0), 0, 0);
        Intent rerun = shadowOf(again).getNextStartedActivity();
        assertEquals("345678", rerun.getStringExtra("engineno"));
        assertEquals("LN_DL", rerun.getStringExtra("city"));
    }

    @Test
    public void historyFollowsTheUserWhenTheScreenComesBack() {
        logIn();
        violations(query("12345", "345678"));
        // The controller is kept so the same screen instance can be paused and resumed.
        org.robolectric.android.controller.ActivityController<ActivityIllegallQuery> screen =
                Robolectric.buildActivity(ActivityIllegallQuery.class).setup();
        ListView history = screen.get().findViewById(R.id.lv_history);
        assertEquals(1, history.getAdapter().getCount());
        // On resume the history is read again for the current user id, so with the id set to 0 the
        // list empties.
        screen.pause();
        Constant.userId = 0; // logged out elsewhere
        screen.resume();
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void metroLineShowsItsHoursAndStations() {
        ActivityMetro metro = Robolectric.buildActivity(ActivityMetro.class).setup().get();
        // The second line entry opens that line's screen, whose station list loads in the
        // background.
        metro.findViewById(R.id.rl2).performClick();
        ActivityMetroList line = start(metro, ActivityMetroList.class);
        ListView stations = line.findViewById(R.id.list_plan);
        Backend.waitFor(() -> stations.getAdapter().getCount() > 0);
        assertEquals(4, stations.getAdapter().getCount());
        // The service hours label is set from the same load as the four stations.
        assertEquals("06:30——21:30", text(line, R.id.tv_time));
        assertEquals("友好广场", text(row(stations, 2), R.id.tv_name));
    }

    @Test
    public void shopPageCarriesTheSignOnCodeAndHandlesItsActions() {
        // The controller is kept so the test can stop and restart the screen around the login
        // result.
        org.robolectric.android.controller.ActivityController<BusinessActivity> screen = Robolectric.buildActivity(
                BusinessActivity.class, new Intent().putExtra("newsUrl", "https://shop.example/mobile/index.php")).setup();
        BusinessActivity shop = screen.get();
        WebView web = shop.findViewById(R.id.violation_search_webview);
        // The first load is newsUrl with a code query parameter appended.
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://shop.example/mobile/index.php?code="));

        // The page reaches the app by navigating to a URL whose data parameter is encoded JSON
        // with an action. A login action while signed out starts the login screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://shop.example/mobile/x?data=" + android.net.Uri.encode("{\"action\":\"login\",\"params\":{\"apiurl\":\"shop.example/a\",\"url\":\"https://shop.example/b\"}}"));
        Intent login = shadowOf(shop).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // back from the log-in screen signed in: the page the shop asked for opens with the sign-on code
        screen.pause().stop();
        Constant.userId = 1001;
        shadowOf(shop).receiveResult(login, android.app.Activity.RESULT_OK, new Intent());
        screen.restart().resume();
        // After the result, the page loads the action's url with the code appended.
        Backend.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("https://shop.example/b?code="));

        // A close action finishes the shop screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://shop.example/mobile/x?data=" + android.net.Uri.encode("{\"action\":\"close\",\"params\":{}}"));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void aSignedInShopLoginOpensTheRequestedPage() {
        // Already signed in, so the login action skips the login screen.
        Constant.userId = 1001;
        BusinessActivity shop = Robolectric.buildActivity(BusinessActivity.class,
                new Intent().putExtra("newsUrl", "https://shop.example/mobile/index.php")).setup().get();
        WebView web = shop.findViewById(R.id.violation_search_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://shop.example/mobile/x?data=" + android.net.Uri.encode("{\"action\":\"login\",\"params\":{\"apiurl\":\"shop.example/a\",\"url\":\"https://shop.example/b\"}}"));
        Backend.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("http://shop.example/a?code="));
    }
}
