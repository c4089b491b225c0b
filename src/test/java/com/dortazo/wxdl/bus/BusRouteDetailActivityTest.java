/*
 * Tests the transfer plan detail screen. plan() builds the Intent the screen expects from one
 * BusRouteDetailModel, and open() starts the screen and lets the main looper run. The tests check
 * the drawn steps and the line link, keeping and dropping the plan as a favourite through the
 * right button's popup, and closing when no plan is given. Favourites are counted directly in
 * BusDataBase, and Constant.userId decides whether the user counts as logged in.
 */
package com.dortazo.wxdl.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.bus.database.BusDataBase;
import com.dortazo.wxdl.bus.model.BusRouteDetailModel;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BusRouteDetailActivityTest {

    /**
     * userId is static, so without this reset a test that logs in would leak its login into later
     * tests.
     */
    @After
    public void logOut() {
        Constant.userId = 0;
    }

    /** A plan as BusTransferFragment builds it from a transit search: Dalian station to the port on line 16. */
    private static Intent plan() {
        BusRouteDetailModel model = new BusRouteDetailModel();
        model.setStartPoint("121.6319,38.9216");
        model.setTargetPoint("121.652,38.929");
        model.setRouteContent("16路");
        model.setSteps(Arrays.asList("步行到大连火车站", "乘坐16路，经过4站，到达大连港", "步行到终点"));
        model.setDetail("直达，共4站，步行0米，约9分钟");
        ArrayList<BusRouteDetailModel> plans = new ArrayList<>(Arrays.asList(model));
        // BUNDLE_KEY 0 picks the first and only plan in the list.
        return new Intent(RuntimeEnvironment.getApplication(), BusRouteDetailActivity.class)
                .putExtra(BusRouteDetailActivity.BUDLE_SWITCH_LIST, plans).putExtra(BusRouteDetailActivity.BUNDLE_KEY, 0)
                .putExtra(BusRouteDetailActivity.BUDLE_START, "大连火车站").putExtra(BusRouteDetailActivity.BUNDLE_TAGET, "大连港");
    }

    private static BusRouteDetailActivity open() {
        BusRouteDetailActivity screen = Robolectric.buildActivity(BusRouteDetailActivity.class, plan()).setup().get();
        // Lets work posted during setup finish before the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void tapFavourite(BusRouteDetailActivity screen) {
        screen.getmRightBtn().performClick();
        // The popup is taken as the latest one the application has shown, so this lookup must come
        // straight after the button tap.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.bus_line_detail_pop_btn2).performClick();
    }

    /**
     * Opens and closes its own BusDataBase on each call, so the count reflects what the screen has
     * written.
     */
    private static int stored() {
        BusDataBase db = new BusDataBase(RuntimeEnvironment.getApplication());
        db.open();
        int n = db.getAllSwitchRoutes().size();
        db.close();
        return n;
    }

    @Test
    public void planShowsItsStepsAndCanBeKeptAndDropped() {
        Backend.start();
        Constant.userId = 0;
        BusRouteDetailActivity screen = open();
        LinearLayout body = (LinearLayout) screen.findViewById(R.id.body_layout);
        // Three steps plus a start row and an end row: "从…出发" at index 0, the line step at 2 and
        // "到达…" at 4.
        assertEquals(5, body.getChildCount());
        assertEquals("从大连火车站出发", ((TextView) body.getChildAt(0).findViewById(R.id.bus_route_detail_text)).getText());
        TextView line = (TextView) body.getChildAt(2).findViewById(R.id.bus_route_detail_text_line);
        assertEquals("16路", line.getText());
        assertEquals("到达大连港", ((TextView) body.getChildAt(4).findViewById(R.id.bus_route_detail_text)).getText());

        // The line name opens the line search with it.
        line.performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(BusSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("16路", search.getStringExtra("search_type_keywords"));

        // Logged out, keeping the plan asks to log in and stores nothing.
        tapFavourite(screen);
        // With userId 0 the tap starts a login screen, and nothing is stored.
        assertTrue(shadowOf(screen).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
        assertEquals(0, stored());

        // With an id set the user counts as logged in, so the same tap now stores one row.
        Constant.userId = 101;
        tapFavourite(screen);
        assertEquals(1, stored());

        // Opened again, the plan is a favourite, and dropping it removes it.
        BusRouteDetailActivity again = open();
        tapFavourite(again);
        assertEquals(0, stored());
        assertFalse(again.isFinishing());
    }

    @Test
    public void openedWithoutAPlanClosesWithoutCrashing() {
        // The Intent has no extras. The screen must finish itself during setup, and destroy() then
        // checks that teardown does not throw either.
        ActivityController<BusRouteDetailActivity> screen = Robolectric.buildActivity(
                BusRouteDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), BusRouteDetailActivity.class)).setup();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }
}
