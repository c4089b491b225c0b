/*
 * Tests the place picker of the transfer search. open() starts BusSearchActivity with the title,
 * the type and the device position as extras. idle() moves the main looper's clock forward, so
 * delayed searches and results run. The test checks that typed text finds places, that a pick is
 * returned with RESULT_OK and closes the screen, and that a later picker lists the pick as
 * history.
 */
package com.dortazo.wxdl.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.bus.model.BusSearchModel;
import com.dortazo.wxdl.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BusSearchActivityTest {

    private static BusSearchActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusSearchActivity.class)
                .putExtra("search_title_key", "换乘查询").putExtra("search_type_key", type)
                .putExtra("search_loc_lat_key", 38.921335).putExtra("search_loc_lng_key", 121.645011);
        return Robolectric.buildActivity(BusSearchActivity.class, intent).setup().get();
    }

    private static void idle(long ms) {
        // idleFor advances the looper's clock and runs every task due by then, so delays the
        // screen posts take no real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Picking the end of a transfer trip: typed text finds places in Dalian; the pick is returned and kept as history. */
    @Test
    public void pickingATargetReturnsItAndKeepsItInHistory() {
        Backend.start();
        BusSearchActivity screen = open(BusSearchActivity.STARTACTIVITY_TYPE_SEARCH_TARGET);
        ((EditText) screen.findViewById(R.id.bus_search_edit)).setText("广场");
        // Gives any search posted by the text change time to run before the list is read.
        idle(600);
        ListView places = (ListView) screen.findViewById(R.id.bus_search_route_listview);
        assertEquals(4, places.getAdapter().getCount());
        assertEquals("中山广场", ((BusSearchModel) places.getAdapter().getItem(0)).getSwitchName());

        // Index 2 is "人民广场", and its position comes back as "longitude,latitude" text.
        shadowOf(places).performItemClick(2);
        idle(400);
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("人民广场", result.getStringExtra("name"));
        assertEquals("121.6151,38.9136", result.getStringExtra("strlatlon"));

        // Opened as the start picker, a different type, the screen still lists the target pick, so
        // the history outlives the first screen and is shared between both types.
        BusSearchActivity again = open(BusSearchActivity.STARTACTIVITY_TYPE_SEARCH_START);
        idle(400);
        ListView history = (ListView) again.findViewById(R.id.bus_search_history_listview);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("人民广场", ((BusSearchModel) history.getAdapter().getItem(0)).getSwitchName());
    }
}
