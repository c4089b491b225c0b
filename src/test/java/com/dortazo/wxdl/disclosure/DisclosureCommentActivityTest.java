/*
 * Reaches the comment screen the way a user does. It opens the detail screen for report 100 of
 * category 1, fetched through DisclosureDetailActivityTest.report, taps the comment icon, and
 * builds DisclosureCommentActivity from the intent that tap started. Rows are read from the
 * pull-to-refresh wrapper's inner ListView, offset past its headers.
 */
package com.dortazo.wxdl.disclosure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.disclosure.activity.DisclosureCommentActivity;
import com.dortazo.wxdl.disclosure.activity.DisclosureDetailActivity;
import com.dortazo.wxdl.disclosure.model.DisclosureComment.Comment;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisclosureCommentActivityTest {

    @Test
    public void listsEveryCommentWithItsReplies() {
        // Started first so both report() and the screens query the stub rather than a real server.
        Backend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisclosureDetailActivity.class)
                .putExtra(DisclosureDetailActivity.BUNDLE_DISCLOSURE_MODEL, DisclosureDetailActivityTest.report("1", "100"));
        DisclosureDetailActivity detail = Robolectric.buildActivity(DisclosureDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.disclosure_comment_pic).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        // The tap must start the comment screen; its intent is reused as-is so the screen gets the
        // same extras.
        assertEquals(DisclosureCommentActivity.class.getName(), started.getComponent().getClassName());

        DisclosureCommentActivity screen = Robolectric.buildActivity(DisclosureCommentActivity.class, started).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.disclosure_comment_list)).getRefreshableView();
        int h = list.getHeaderViewsCount();
        // Three data rows once headers and footers are removed; the load is asynchronous, so this
        // is awaited.
        Backend.waitFor(() -> list.getCount() - h - list.getFooterViewsCount() == 3);
        // The first two rows are the report's two comments in order.
        assertEquals("已经打过热线了", ((Comment) list.getItemAtPosition(h)).getMessage());
        assertEquals("我家楼下也是这样", ((Comment) list.getItemAtPosition(h + 1)).getMessage());
        // The reply that the detail screen nests under a comment appears here as its own third
        // row.
        assertEquals("谢谢关注", ((Comment) list.getItemAtPosition(h + 2)).getMessage());
    }
}
