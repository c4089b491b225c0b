/*
 * Opens the leaderboard and waits for at least three rows from the stub backend. It checks that
 * the top row names the poster with the most reports. Each later total must be no higher than the
 * one above it.
 */
package com.dortazo.wxdl.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.traffic.activity.TrafficRankActivity;
import com.dortazo.wxdl.traffic.model.UploadRankModel;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficRankActivityTest {

    /** The leaderboard lists the posters, most reports first. */
    @Test
    public void leaderboardIsCountedFromTheReports() {
        Backend.start();
        TrafficRankActivity screen = Robolectric.buildActivity(TrafficRankActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.rank_list)).getRefreshableView();
        // The adapter stays null until the first load, so both conditions are checked.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        UploadRankModel.Item first = (UploadRankModel.Item) list.getAdapter().getItem(0);
        assertEquals("老司机王师傅", first.getUser_name());
        // Starting at 1 compares each row with the one above, and <= lets equal totals sit side by
        // side.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            UploadRankModel.Item row = (UploadRankModel.Item) list.getAdapter().getItem(i);
            assertTrue(row.getTotal() <= ((UploadRankModel.Item) list.getAdapter().getItem(i - 1)).getTotal());
        }
    }
}
