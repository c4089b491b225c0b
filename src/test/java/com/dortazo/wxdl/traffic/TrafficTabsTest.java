/*
 * Checks navigation on the traffic screens. The tab host opens on "voice", and the video and
 * filtrate images switch to their tabs. On the main screen, the train image starts the web view
 * with a fixed timetable URL.
 */
package com.dortazo.wxdl.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.WebviewActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.traffic.activity.TrafficMainActivity;
import com.dortazo.wxdl.traffic.activity.TrafficTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficTabsTest {

    /** The traffic home opens on the reports tab; the video and settings images switch tabs. */
    @Test
    public void tabImagesSwitchTabs() {
        Backend.start();
        // The static audio directory is saved and put back, so anything the tabs' setup writes
        // there does not carry into later tests.
        String audioDir = Constant.AUDIO_DIR;
        TrafficTabActivity tabs = Robolectric.buildActivity(TrafficTabActivity.class).setup().get();
        // Tab tags are compared by string, so renaming a tag breaks this check.
        assertEquals("voice", tabs.getTabHost().getCurrentTabTag());
        tabs.findViewById(R.id.traffic_tab_video).performClick();
        assertEquals("video", tabs.getTabHost().getCurrentTabTag());
        tabs.findViewById(R.id.traffic_tab_filtrate).performClick();
        assertEquals("filtrate", tabs.getTabHost().getCurrentTabTag());
        Constant.AUDIO_DIR = audioDir;
    }

    /** The timetable screen opens the train timetable page. */
    @Test
    public void timetableOpensItsPage() {
        // No backend is started, because only the recorded intent of the click is checked.
        TrafficMainActivity screen = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
        screen.findViewById(R.id.iv_train).performClick();
        // The start is only recorded, and its extras are read from the intent.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.tvstation.example/article/200", page.getStringExtra("url"));
    }
}
