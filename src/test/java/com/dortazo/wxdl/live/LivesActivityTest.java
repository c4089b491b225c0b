/*
 * Tests the live listing screen: the channel gallery of today's schedule, the hot tab's ordering
 * by comment count and the title search. It also tests the rule ChannelAdapter uses to show a
 * row's play arrow. open() fetches the backend's LiveHandler and builds a new LivesActivity before
 * each test. The hot-tab test takes its expected ordering from the handler's comments map. The
 * arrow tests build ChannelAdapter rows directly from LiveModel objects with times relative to the
 * current clock.
 */
package com.dortazo.wxdl.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import stub.server.LiveHandler;

@RunWith(RobolectricTestRunner.class)
public class LivesActivityTest {
    private LiveHandler server;
    /**
     * A new listing screen for each test, built after the backend's handler is fetched.
     */
    private LivesActivity activity;

    @Before
    public void open() {
        server = Backend.start().handler(LiveHandler.class);
        activity = Robolectric.buildActivity(LivesActivity.class).setup().get();
    }

    @Test
    public void channelTabShowsTodaysScheduleAndOpensAProgramme() {
        Gallery gallery = activity.findViewById(R.id.live_gallery);
        // The gallery gets its adapter only once the schedule has loaded.
        Backend.waitFor(() -> gallery.getAdapter() != null);
        // Six programmes are expected today; position 5 is the all-day programme 301.
        assertEquals(6, gallery.getAdapter().getCount());
        LiveModel first = (LiveModel) gallery.getAdapter().getItem(0);
        assertEquals("早间新闻", first.getTitle());
        assertEquals("新闻综合", first.getChannelName());
        // the all-day sports programme is on air: its row offers play
        View row = gallery.getAdapter().getView(5, null, gallery);
        assertEquals(View.VISIBLE, row.findViewById(R.id.live_channel_arrow).getVisibility());

        // Clicking that row must open the detail screen with today's schedule id of 301 as a
        // channel programme.
        gallery.performItemClick(row, 5, 5);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveDetailActivityT.class.getName(), next.getComponent().getClassName());
        assertEquals(LiveTestData.schedule("301"), next.getStringExtra("programScheduleId"));
        assertEquals(LiveDetailActivityT.TYPE_CHANNEL, next.getIntExtra("programType", -1));
        // begintimestr is today's date in ISO form followed by midnight.
        assertEquals(LocalDate.now() + " 00:00:00", next.getStringExtra("begintimestr"));
    }

    @Test
    public void hotTabRanksByCommentsAndSearchFindsByTitle() {
        activity.findViewById(R.id.live_tab_hot).performClick();
        ListView list = activity.findViewById(R.id.live_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Starting at MAX_VALUE lets the first row pass; after that, each row may have no more
        // comments than the row before it.
        int previous = Integer.MAX_VALUE;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String programId = ((LiveModel) list.getAdapter().getItem(i)).getProgramId();
            // Programmes with no entry in the map count as having 0 comments.
            int comments = server.comments.getOrDefault(programId, Collections.emptyList()).size();
            assertTrue(comments <= previous);
            previous = comments;
        }

        activity.findViewById(R.id.live_tab_search).performClick();
        // Switching to search clears the list until a query is sent.
        assertEquals(0, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.live_search_edit)).setText("新闻");
        activity.findViewById(R.id.live_search_btn).performClick();
        // Exactly three titles containing the query are expected.
        Backend.waitFor(() -> list.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(((LiveModel) list.getAdapter().getItem(i)).getTitle().contains("新闻"));
        }
    }

    /** The schedule row shows its play arrow while a programme is on air, or afterwards with time shift. */
    @Test
    public void aProgrammePlaysWhileOnAirAndAfterwardsOnlyWithTimeShift() {
        // Each case is built around the current time. The four cases are on air, ended without
        // time shift, ended with time shift, and not yet started even with time shift.
        long now = System.currentTimeMillis();
        assertTrue(arrowShown(programme(now - 60000, now + 60000, "0")));
        assertFalse(arrowShown(programme(now - 120000, now - 1000, "0")));
        assertTrue(arrowShown(programme(now - 120000, now - 1000, "1")));
        assertFalse(arrowShown(programme(now + 60000, now + 120000, "1")));
        // a recycled row of an ended programme shows the arrow again for one on air
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The ended programme comes first and the on-air one second, so the row built for position
        // 0, which hides its arrow, is reused.
        ChannelAdapter adapter = new ChannelAdapter(new ArrayList<LiveModel>(java.util.Arrays.asList(
                programme(now - 120000, now - 1000, "0"), programme(now - 60000, now + 60000, "0"))), context, null);
        View row = adapter.getView(0, null, new ListView(context));
        // Passing that row back as convertView for position 1 checks that the adapter sets the
        // arrow visible again instead of only hiding it.
        assertEquals(View.VISIBLE, adapter.getView(1, row, new ListView(context))
                .findViewById(R.id.live_channel_arrow).getVisibility());
    }

    /**
     * The displayed times are fixed strings, while the arrow rule uses the start and end dates
     * passed in, so both must be set.
     */
    private static LiveModel programme(long start, long end, String timeShift) {
        LiveModel model = new LiveModel();
        model.setChannelName("一套");
        model.setTitle("新闻");
        model.setStartTime("07:30:00");
        model.setEndTime("08:00:00");
        model.setStartDateAndTimeDate(new Date(start));
        model.setEndDateAndTimeDate(new Date(end));
        model.setIsTimeShift(timeShift);
        return model;
    }

    private static boolean arrowShown(LiveModel model) {
        ArrayList<LiveModel> list = new ArrayList<LiveModel>(Collections.singletonList(model));
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // A new single-row adapter for each call, given a null third argument.
        View row = new ChannelAdapter(list, context, null).getView(0, null, new ListView(context));
        // The time label drops the seconds from both strings, so "07:30:00" shows as 07:30.
        assertEquals("07:30 - 08:00", ((android.widget.TextView) row.findViewById(R.id.live_channel_time)).getText().toString());
        return row.findViewById(R.id.live_channel_arrow).getVisibility() == View.VISIBLE;
    }
}
