/*
 * Tests the polls screen in both of its uses. Opened plain, it lists the polls, and a tap starts
 * the same activity again with the poll's "voteid". Opened with that id, it lists the poll's
 * choices. The test votes on one choice twice and expects its count to rise from 20 to 21 only
 * once.
 */
package com.dortazo.wxdl.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.subway.vote.ToupiaoActivity;
import com.dortazo.wxdl.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToupiaoActivityTest {

    /** The polls list opens a poll; a vote counts once per device. */
    @Test
    public void voteCountsOncePerDevice() {
        Backend.start();
        ToupiaoActivity polls = Robolectric.buildActivity(ToupiaoActivity.class).setup().get();
        ListView list = (ListView) polls.findViewById(R.id.toupiao_list);
        // The rows arrive from the backend after setup, so the test waits for the count instead of
        // reading it at once.
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("您最常用的出行方式", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(polls).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("voteid"));

        ToupiaoActivity poll = Robolectric.buildActivity(ToupiaoActivity.class, open).setup().get();
        ListView items = (ListView) poll.findViewById(R.id.toupiao_list);
        Backend.waitFor(() -> items.getAdapter().getCount() == 3);
        // The row text carries the vote count, such as "20票", and the later checks replace just
        // that part with "21票".
        String before = (String) items.getAdapter().getItem(1);
        items.performItemClick(null, 1, 1);
        Backend.waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before.replace("20票", "21票"), items.getAdapter().getItem(1));

        items.performItemClick(null, 1, 1);
        // The second vote is refused with a toast, and the row still reads 21.
        Backend.waitFor(() -> "您已经投过票了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before.replace("20票", "21票"), items.getAdapter().getItem(1));
    }
}
