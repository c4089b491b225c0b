package com.dortazo.wxdl.news;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the news section opens on the tab its caller selects, and the bottom buttons switch tabs. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabActivityTest {

    @Test
    public void opensOnTheSelectedTabAndSwitches() {
        Backend.start();
        NewsTabActivity tabs = Robolectric.buildActivity(NewsTabActivity.class, new Intent().putExtra("select", 2))
                .setup().get();
        assertEquals("tab2", tabs.getTabHost().getCurrentTabTag());
        tabs.findViewById(R.id.news_tab_subject).performClick();
        assertEquals("tab3", tabs.getTabHost().getCurrentTabTag());
    }
}
