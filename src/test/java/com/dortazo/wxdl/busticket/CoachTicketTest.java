/*
 * Drives the coach ticket host activity end to end under Robolectric against the stub backend's
 * CoachHandler, whose orders list the host reads and writes and the tests both seed and check.
 * setUp starts the backend, logs out by zeroing Constant.userId, opens the host for a from/to
 * station pair and waits until it stops waiting. Each test then clicks tabs or buttons, waits on
 * the host or the handler with Backend.waitFor, and checks views or server state. Login and the
 * payment plugin are played through by taking the started-for-result intent from the shadow
 * activity and handing a result back. Tests that open order tabs set a non-zero userId first.
 */
package com.dortazo.wxdl.busticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.busticket.data.BusTicketEntity;
import com.dortazo.wxdl.busticket.fragment.MyOrderListFragment;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.google.gson.JsonObject;
import com.unionpay.UPPayAssistEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.CoachHandler;

/** Coach tickets through their host: search a day, order with a passenger, pay (unpaid), my orders. */
@RunWith(RobolectricTestRunner.class)
public class CoachTicketTest {
    /**
     * Shared with the host through the backend; its orders elements are read with getAsJsonObject,
     * so a test can change an order in place and the host sees it.
     */
    private CoachHandler server;
    private BusTicketActivity host;

    @Before
    public void setUp() {
        // The backend must be up before the activity is built, because the host's first load goes
        // to the stub.
        server = Backend.start().handler(CoachHandler.class);
        // Constant.userId is static and outlives a test, so it is reset here; zero is what makes
        // the order flow start LoginActivity.
        Constant.userId = 0;
        Intent intent = new Intent().putExtra(BusTicketActivity.FROM_CODE, "DL01")
                .putExtra(BusTicketActivity.FROM_NAME, "大连总站").putExtra(BusTicketActivity.TO_CODE, "ZH01");
        host = Robolectric.buildActivity(BusTicketActivity.class, intent).setup().get();
        // The host loads once it is created; later clicks must not race that first load.
        Backend.waitFor(() -> !host.isInWaiting());
    }

    /**
     * The schedule list carries one row that is not a schedule and the order lists carry two, so
     * the count checks subtract 1 or 2 from the adapter count.
     */
    private ListView list() {
        return (ListView) host.findViewById(android.R.id.list);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        host.findViewById(id).performClick();
    }

    @Test
    public void searchesTheSchedulesOfADayWithinTheSaleWindow() {
        click(R.id.bus_tickets_day_next_month_button);
        // A count above 1 means at least one schedule row has arrived on top of the extra row.
        Backend.waitFor(() -> !host.isInWaiting() && list().getAdapter().getCount() > 1);
        // An adapter count of 4, less the one extra row, gives 3 schedules for the day.
        assertEquals(3, list().getAdapter().getCount() - 1);
        View first = list().getAdapter().getView(0, null, list());
        assertEquals("0730", text(first, R.id.bus_tickets_time));
        assertEquals("余票 ：40", text(first, R.id.bus_tickets_count));
        assertEquals("￥ 56.5", text(first, R.id.bus_tickets_price));

        // The day is moved on the host's own calendar without any UI; reopening the buy tab then
        // loads for that day, and the empty view must show.
        host.getActionData().getCurrentCalendar().add(Calendar.DAY_OF_YEAR, 5);
        click(R.id.bus_tickets_tab_buy);
        Backend.waitFor(() -> !host.isInWaiting());
        assertEquals(View.VISIBLE, host.findViewById(R.id.bus_tickets_order_empty).getVisibility());
    }

    @Test
    public void ordersWithAPassengerAndTheOrderStaysUnpaid() throws Exception {
        host.getActionData().getCurrentCalendar().add(Calendar.DAY_OF_YEAR, 1);
        click(R.id.bus_tickets_day_next_month_button);
        Backend.waitFor(() -> !host.isInWaiting() && list().getAdapter().getCount() > 1);
        // Position 1 is clicked while logged out, so the host starts LoginActivity for a result
        // rather than opening the order form.
        list().performItemClick(list().getAdapter().getView(1, null, list()), 1, 1);

        ShadowActivity shadow = shadowOf(host);
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The user id is set before the result is delivered so the host sees a logged-in user when
        // it handles RESULT_OK.
        Constant.userId = 1001;
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals("大连总站 - 庄河", text(host.getWindow().getDecorView(), R.id.bus_tickets_stations));

        click(R.id.bus_tickets_contact);
        // The passenger list comes from the server, so the test waits until the latest dialog
        // carries the expected title and not some earlier one.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "乘车人".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The item click's effect is posted, so the main looper must run before the name field is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王海", ((EditText) host.findViewById(R.id.bus_tickets_name)).getText().toString());

        ((EditText) host.findViewById(R.id.bus_tickets_choice)).setText("3");
        // Typing 3 raises the shortage alert only after the looper runs the text listener; after
        // that one plus click must read two tickets.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("对不起，当前车次余票数已不足，谢谢",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        click(R.id.bus_tickets_plus);
        assertEquals("2张", text(host.getWindow().getDecorView(), R.id.bus_tickets_count));

        click(R.id.bus_tickets_submit);
        // Submitting posts the order; the screen is done once the submit button's label has
        // changed to the pay label.
        Backend.waitFor(() -> host.findViewById(R.id.bus_tickets_submit) != null
                && "银联支付".equals(((TextView) host.findViewById(R.id.bus_tickets_submit)).getText().toString()));
        assertEquals("￥  96.0", text(host.getWindow().getDecorView(), R.id.bus_tickets_totalprice));
        // The order just placed is the last one the handler appended.
        JsonObject order = server.orders.get(server.orders.size() - 1).getAsJsonObject();
        assertEquals(2, order.get("total_ticket").getAsInt());

        click(R.id.bus_tickets_submit);
        // The pay request is asynchronous, so the plugin start is peeked for without consuming it
        // before it is taken.
        Backend.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult plugin = shadow.getNextStartedActivityForResult();
        // The transaction number handed to the plugin is "TN" followed by the order's ordersn.
        assertEquals("TN" + order.get("ordersn").getAsString(), plugin.intent.getStringExtra("tn"));
        // The plugin activity is built from the intent's component so it runs and sets its own
        // result, which is then relayed to the host unchanged.
        Activity unionPay = Robolectric.buildActivity(Class.forName(plugin.intent.getComponent().getClassName())
                .asSubclass(Activity.class), plugin.intent).setup().get();
        shadow.receiveResult(plugin.intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        // With the plugin's default result the button is enabled again and the stored order keeps
        // status 0.
        assertTrue(host.findViewById(R.id.bus_tickets_submit).isEnabled());
        assertEquals(0, order.get("status").getAsInt());
    }

    @Test
    public void anUnpaidOrderOpensItsPaymentAndOnceTheServerHasItPaidShowsMyOrders() throws Exception {
        Constant.userId = 1001;
        // A deep copy of order 1 with a new id and ordersn, status 0 and a submit time of now is
        // appended, so the seeded order itself is left unchanged.
        JsonObject unpaid = server.orders.get(1).getAsJsonObject().deepCopy();
        unpaid.addProperty("order_id", "BT19999");
        unpaid.addProperty("ordersn", "BT19999");
        unpaid.addProperty("status", 0);
        unpaid.addProperty("submit_time", System.currentTimeMillis());
        server.orders.add(unpaid);
        showOrders(R.id.bus_tickets_tab_unpaid);
        // Row 0 is skipped; the search has no upper bound, so the added order must be in the
        // unpaid list.
        int row = 1;
        while (!"BT19999".equals(((BusTicketEntity) list().getAdapter().getItem(row)).getOrderSN())) row++;
        list().performItemClick(list().getAdapter().getView(row, null, list()), row, row);
        assertEquals("银联支付", ((TextView) host.findViewById(R.id.bus_tickets_submit)).getText().toString());

        click(R.id.bus_tickets_submit);
        ShadowActivity shadow = shadowOf(host);
        Backend.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult plugin = shadow.getNextStartedActivityForResult();
        UPPayAssistEx.payResult = "success"; // test code only: the bank accepts
        unpaid.addProperty("status", 1); // and tells the merchant's server
        // payResult is static, so finally puts back "cancel" even if building the plugin throws,
        // and later tests get the cancel result.
        try {
            Activity unionPay = Robolectric.buildActivity(Class.forName(plugin.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), plugin.intent).setup().get();
            shadow.receiveResult(plugin.intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        } finally {
            UPPayAssistEx.payResult = "cancel";
        }
        // A paid result makes the host swap its content fragment to the order list.
        Backend.waitFor(() -> host.getFragmentManager().findFragmentById(R.id.bus_tickets_content) instanceof MyOrderListFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The list then holds every server order, the added one included, plus its two extra rows.
        Backend.waitFor(() -> list().getAdapter().getCount() - 2 == server.orders.size());
    }

    /**
     * Clicks an order tab, runs main-thread work delayed by up to 600 ms, then waits for the load
     * to finish.
     */
    private void showOrders(int tab) {
        click(tab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Backend.waitFor(() -> !host.isInWaiting());
    }

    @Test
    public void myOrdersReachTheListOnlyWhenTheListIsTold() throws Exception {
        Constant.userId = 1001;
        click(R.id.bus_tickets_tab_all);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the load's worker is through once it posts its result to the main thread
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        // ListView throws at its next layout when its count and its adapter's differ
        assertEquals(list().getCount(), list().getAdapter().getCount());
        // Once the two counts agree, the load is awaited so its rows can be counted.
        Backend.waitFor(() -> !host.isInWaiting());
        assertEquals(server.orders.size(), list().getAdapter().getCount() - 2);
    }

    @Test
    public void leavingMyOrdersAtOnceLeavesNoLoadToCrash() throws Exception {
        Constant.userId = 1001;
        // Exceptions from any thread that has no handler of its own are collected here rather than
        // ending the run, so a late crash on a worker is seen.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            click(R.id.bus_tickets_tab_all);
            // The buy tab is opened straight after the orders tab, while the orders load is still
            // running.
            click(R.id.bus_tickets_tab_buy);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Backend.waitFor(() -> !host.isInWaiting());
            // The sleep gives a late worker time to finish and throw if it would.
            Thread.sleep(500);
        } finally {
            // The default handler is process-wide, so the previous one is put back whatever
            // happens.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The string form makes a failure print the collected exceptions.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void myOrdersFilterByStatusAndAFetchedTicketIsDeletedBySwiping() {
        Constant.userId = 1001;
        showOrders(R.id.bus_tickets_tab_all);
        assertEquals(server.orders.size(), list().getAdapter().getCount() - 2);
        showOrders(R.id.bus_tickets_tab_ticketed);
        // Only one order is in the ticketed tab, so that tab shows one order row.
        assertEquals(1, list().getAdapter().getCount() - 2);

        // Running the looper lays out the list so getChildAt returns rows with real positions.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 is the extra row, so child 1 is the ticketed order's row.
        View row = list().getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A leftward swipe from x 200 to x 20 at the row's vertical middle, 50 ms apart, must
        // reveal the row's delete button.
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View delete = list().getChildAt(1).findViewById(R.id.but_tickets_myorder_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button of the confirmation dialog sends the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete reaches the handler asynchronously, and its orders list must shrink to one.
        Backend.waitFor(() -> server.orders.size() == 1);
    }
}
