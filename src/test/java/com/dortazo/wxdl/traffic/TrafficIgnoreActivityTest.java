/*
 * Checks the push switch on the ignore screen for user 101. It first shows on, then shows off
 * after a click. A second, freshly built screen for the same user then opens showing off, so the
 * choice outlives the first screen's view. The after hook clears the static user id.
 */
package com.dortazo.wxdl.traffic;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.traffic.activity.TrafficIgnoreActivity;
import com.dortazo.wxdl.util.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class TrafficIgnoreActivityTest {

    @After
    public void logOut() {
        Constant.userId = 0;
    }

    /**
     * Compares switch states by the drawable resource the image was created from, read through its
     * Robolectric shadow.
     */
    private static int shown(ImageView v) {
        return Shadows.shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchingPushesOffIsStoredPerUser() {
        Backend.start();
        Constant.userId = 101;
        TrafficIgnoreActivity screen = Robolectric.buildActivity(TrafficIgnoreActivity.class).setup().get();
        ImageView pushSwitch = (ImageView) screen.findViewById(R.id.traffic_push_switch);
        // The drawable is set only once the screen has loaded the state, so reading it earlier
        // would find null.
        Backend.waitFor(() -> pushSwitch.getDrawable() != null);
        assertEquals(R.drawable.traffic_setting_on, shown(pushSwitch));

        pushSwitch.performClick();
        Backend.waitFor(() -> shown(pushSwitch) == R.drawable.traffic_setting_off);

        // A new instance must load the state afresh, so showing off here means the click was
        // stored, not just drawn.
        TrafficIgnoreActivity again = Robolectric.buildActivity(TrafficIgnoreActivity.class).setup().get();
        ImageView second = (ImageView) again.findViewById(R.id.traffic_push_switch);
        Backend.waitFor(() -> second.getDrawable() != null);
        assertEquals(R.drawable.traffic_setting_off, shown(second));
    }
}
