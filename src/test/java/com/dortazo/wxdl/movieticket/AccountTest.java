/*
 * Robolectric tests of the account screen's tabs (saved films, saved cinemas, orders, points
 * activities, push messages) and of the promotions list, run against the stub backend started
 * before each test. Each tab test builds the account activity on one tab, waits for its list to
 * fill, and then works the list through the rows it inflates. Edit mode is switched on with the
 * title bar's right button, after which rows show a delete button. Deletes of saved films and
 * cinemas go to the server, while push messages are removed only from the list.
 */
package com.dortazo.wxdl.movieticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.mainPage.StartApp;
import com.dortazo.wxdl.movieticket.activity.TicketAccountActivity;
import com.dortazo.wxdl.movieticket.activity.TicketActivityActivity;
import com.dortazo.wxdl.movieticket.activity.TicketAnnouncementActivity;
import com.dortazo.wxdl.movieticket.activity.TicketOrderActivity;
import com.dortazo.wxdl.movieticket.http.MovieRestService;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before every test so each one starts with a running backend and user 1001; tests that
     * change Constant.userId rely on this to undo their change.
     */
    @Before
    public void loggedIn() {
        Backend.start();
        Constant.userId = 1001;
    }

    /** Opens a tab and waits for at least its seed rows (other tests may add orders). */
    private static ListView open(int tab, int rows) {
        // The TAB extra picks which tab the activity opens on, and setup() takes it through
        // create, start and resume so the list request is already sent.
        TicketAccountActivity a = Robolectric.buildActivity(TicketAccountActivity.class,
                new Intent().putExtra(TicketAccountActivity.TAB, tab)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.movie_account_listview);
        // The adapter is set only after the server answers, so the check for null must come before
        // the count.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
        return list;
    }

    private static View row(ListView list, int position) {
        // With a null convertView each call inflates a new row from the adapter's current state,
        // so a row taken before a mode change does not show that change.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void deletesASavedFilmInEditMode() {
        ListView list = open(TicketAccountActivity.TAB_FILM, 2);
        assertEquals("星际归途", text(row(list, 0), R.id.movie_account_collection_item_activityname));
        // Delete buttons stay hidden until edit mode is on.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_delete).getVisibility());
        ((Activity) list.getContext()).findViewById(R.id.right_btn).performClick();
        // The row is fetched again after the right button is pressed, because the row from before
        // edit mode still has its delete button hidden.
        View first = row(list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_delete).getVisibility());
        first.findViewById(R.id.btn_delete).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("熊猫大冒险", text(row(list, 0), R.id.movie_account_collection_item_activityname));
        // The server's own collection has also shrunk from two films to one, so the delete was
        // more than a local change.
        assertEquals(1, MovieRestService.MovieQueryFilmCollection().getList().getCollection().size());
    }

    @Test
    public void deletingAnotherUsersCinemaFails() {
        ListView list = open(TicketAccountActivity.TAB_CINEMA, 2);
        assertEquals("地址： 中山路88号滨海广场5楼", text(row(list, 0), R.id.movie_account_collection_item_info));
        // The user is switched after the list has loaded, so the delete is sent as user 1002 for a
        // row the server holds under 1001.
        Constant.userId = 1002;
        ((Activity) list.getContext()).findViewById(R.id.right_btn).performClick();
        row(list, 0).findViewById(R.id.btn_delete).performClick();
        Backend.waitFor(() -> "网络异常，删除失败，请稍后重试...".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed delete both cinema rows are still listed.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void listsMyOrdersByStatusAndOpensOne() {
        ListView list = open(TicketAccountActivity.TAB_ORDER, 3);
        // The seed orders come back issued first, then paid, then awaiting payment.
        assertEquals("订单状态:已出票", text(row(list, 0), R.id.movie_account_orderlist_item_orderpaystaus));
        assertEquals("订单状态:已支付", text(row(list, 1), R.id.movie_account_orderlist_item_orderpaystaus));
        assertEquals("订单状态:待支付", text(row(list, 2), R.id.movie_account_orderlist_item_orderpaystaus));
        assertEquals("2026-12-20 10:00", text(row(list, 0), R.id.movie_account_orderlist_item_ordertime));
        // Position 2 is the order awaiting payment, and its order number goes to the order screen
        // as the ORDERNUM extra.
        shadowOf(list).performItemClick(2);
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(TicketOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("M20261203001", next.getStringExtra(TicketOrderActivity.ORDERNUM));
    }

    @Test
    public void showsIntegralActivitiesAndDeletesPushMessagesLocally() {
        // The points tab only needs to load its three seed rows; nothing else is checked on it.
        open(TicketAccountActivity.TAB_INTEGRAL, 3);
        ListView push = open(TicketAccountActivity.TAB_PUSH, 2);
        ((Activity) push.getContext()).findViewById(R.id.right_btn).performClick();
        row(push, 1).findViewById(R.id.btn_delete).performClick();
        assertEquals(1, push.getAdapter().getCount());
        // The server still returns both push messages, so deleting the second row changed only the
        // adapter.
        assertEquals(2, MovieRestService.getAccountMessages("push").getList().size());
    }

    @Test
    public void browsesPromotionsAndOpensOne() {
        TicketActivityActivity a = StartApp.openFromMore("影院活动", TicketActivityActivity.class);
        ListView list = (ListView) a.findViewById(R.id.movie_activity_listview);
        // The promotions list is filled once the server answers, with five rows.
        Backend.waitFor(() -> list.getAdapter().getCount() == 5);
        View row = row(list, 2);
        assertEquals("《星际归途》特惠场", text(row, R.id.movie_activity_title));
        assertEquals("开始时间: 2026-12-10 00:00\n截止时间: 2026-12-25 23:59", text(row, R.id.movie_activity_timeline));
        // Row 1 has no picture, so its image view is hidden rather than left empty.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.movie_activity_itemimg).getVisibility());
        shadowOf(list).performItemClick(2);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TicketAnnouncementActivity.class.getName(), next.getComponent().getClassName());
        // The promotion's id and type go to the announcement screen as string extras, and that
        // screen chooses its header layout from the type.
        assertEquals("103", next.getStringExtra(TicketAnnouncementActivity.TicketAnnouncementAID));
        assertEquals("3", next.getStringExtra(TicketAnnouncementActivity.TicketAnnouncementTYPE));
        // On the promotions screen the right button opens the account screen.
        a.findViewById(R.id.right_btn).performClick();
        assertEquals(TicketAccountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
