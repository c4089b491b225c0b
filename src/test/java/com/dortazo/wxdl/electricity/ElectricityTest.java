package com.dortazo.wxdl.electricity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dortazo.wxdl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The power screens' jobs (E1-E13), run as the power menu and the screens that start them run them. */
@RunWith(RobolectricTestRunner.class)
public class ElectricityTest {

    @Test
    public void hotlineButtonDialsTheFaultNumber() {
        EleTelActivity screen = Robolectric.buildActivity(EleTelActivity.class).setup().get();
        screen.findViewById(R.id.water_tel_bt).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:66666168"), dial.getData());
    }
}
