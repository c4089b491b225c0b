/*
 * Robolectric tests of the boat ticket flow. It runs from a sailing search through seat grades,
 * passengers, the order form, payment and cancelling, then to my orders, notes, the plate list and
 * the saved search history. Helpers from Screens and FlightsTest open each screen from the one
 * before it. pick() answers the dialog that is showing, and start() builds the activity the
 * previous screen asked for. The tests read the TicketHandler's lists of passengers and orders to
 * check what reached the server. Order objects are read before later actions so that server-side
 * changes show up on the same object.
 */
package com.dortazo.wxdl.ticket;

import static com.dortazo.wxdl.ticket.FlightsTrainsTest.fromHub;
import static com.dortazo.wxdl.ticket.Screens.logIn;
import static com.dortazo.wxdl.ticket.Screens.row;
import static com.dortazo.wxdl.ticket.Screens.start;
import static com.dortazo.wxdl.ticket.Screens.text;
import static com.dortazo.wxdl.ticket.Screens.list;
import static com.dortazo.wxdl.ticket.Screens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.ticket.bean.HistoryBean;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.PreferenceUtil;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.server.TicketHandler;

/** Boat tickets: sailings, seats, passengers, orders, payment, my orders, notes, plates. */
@RunWith(RobolectricTestRunner.class)
public class BoatTicketsTest {

    @Before
    public void setUp() {
        // Backend.start() is called in every test so requests go to the local server even when the
        // test never uses the handler.
        Backend.start();
        // Constant.userId is static, so it is reset before each test. Tests that need a user call
        // logIn.
        Constant.userId = 0;
    }

    /** Searches today's sailings 大连 → 烟台 from the hub and opens the first one's seats. */
    private static ActivityTicketListDetail firstSailing() {
        ActivityTicketFragmentManagen boat = fromHub(R.id.tv_cp, ActivityTicketFragmentManagen.class);
        boat.findViewById(R.id.et_departure).performClick();
        // pick(0) chooses the first city in each city dialog, giving the route the Javadoc names.
        pick(0);
        boat.findViewById(R.id.et_arrival).performClick();
        pick(0);
        boat.findViewById(R.id.btn_submit).performClick();
        ActivityTicketList sailings = start(boat, ActivityTicketList.class);
        // The adapter is set only once results arrive, so it is checked for null before its count
        // is read.
        Backend.waitFor(() -> list(sailings).getAdapter() != null && list(sailings).getAdapter().getCount() > 0);
        assertEquals(2, list(sailings).getAdapter().getCount());
        assertEquals("渤海珍珠", text(row(list(sailings), 0), R.id.tv_name));
        row(list(sailings), 0).performClick();
        ActivityTicketListDetail detail = start(sailings, ActivityTicketListDetail.class);
        // Grade rows are added to lly_kp once the sailing's details load.
        Backend.waitFor(() -> ((ViewGroup) detail.findViewById(R.id.lly_kp)).getChildCount() > 0);
        return detail;
    }

    /**
     * gradeRow picks a grade by its position in lly_kp. Row 1 is the grade that shows 3 tickets
     * left.
     */
    private static ActivityOrderSubmit orderForm(int gradeRow) {
        ActivityTicketListDetail detail = firstSailing();
        ((ViewGroup) detail.findViewById(R.id.lly_kp)).getChildAt(gradeRow).performClick();
        return start(detail, ActivityOrderSubmit.class);
    }

    /** Opens the picker the order form starts, lets it load, and hands its result back. */
    private static void pickContact(ActivityOrderSubmit form, int button, int row, boolean tick) {
        form.findViewById(button).performClick();
        // peek leaves the request in place so its intent can be handed back with the result below.
        Intent asked = shadowOf(form).peekNextStartedActivityForResult().intent;
        ActivityContactsList contacts = start(form, ActivityContactsList.class);
        // The wait runs until the row at this index exists, not just any row.
        Backend.waitFor(() -> list(contacts).getAdapter().getCount() > row);
        View item = row(list(contacts), row);
        // With tick, the row is marked with its radio button and the list is submitted. Without
        // it, a tap on the row returns that row.
        if (tick) {
            item.findViewById(R.id.rb_select).performClick();
            contacts.findViewById(R.id.btn_submit).performClick();
        } else {
            item.performClick();
        }
        // The form and the picker are built separately, so the picker's result code and intent are
        // delivered to the form by hand.
        shadowOf(form).receiveResult(asked, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
    }

    @Test
    public void searchesSailingsAndShowsSeatsLeftByGrade() {
        ActivityTicketListDetail detail = firstSailing();
        ViewGroup grades = detail.findViewById(R.id.lly_kp);
        // The three grades show the statuses 有票, 3张 and 售完, in that order.
        assertEquals(3, grades.getChildCount());
        assertEquals("有票", text(grades.getChildAt(0), R.id.tv_status));
        assertEquals("3张", text(grades.getChildAt(1), R.id.tv_status));
        assertEquals("售完", text(grades.getChildAt(2), R.id.tv_status));
        // A sold-out grade opens no order.
        grades.getChildAt(2).performClick();
        // A null next activity shows that clicking the sold-out grade started nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void addsAPassengerWhoseIdCardIsChecked() {
        logIn();
        Activity contacts = Robolectric.buildActivity(ActivityContactsList.class).setup().get();
        Backend.waitFor(() -> list(contacts).getAdapter().getCount() == 2);
        // This takes whatever start is recorded next, so the screen opened by the right button is
        // the one start() reads below.
        shadowOf(contacts).getNextStartedActivity();
        ((com.dortazo.wxdl.common.BaseActivity) contacts).getmRightBtn().performClick();
        ActivityAddContacts add = start(contacts, ActivityAddContacts.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("王强");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000003");
        ((EditText) add.findViewById(R.id.et_card)).setText("2102021990");
        // A ten-character ID card is rejected with a toast, while the eighteen-character one below
        // is accepted and the screen finishes.
        add.findViewById(R.id.btn_submit).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        ((EditText) add.findViewById(R.id.et_card)).setText("21020219900303456X");
        add.findViewById(R.id.btn_submit).performClick();
        Backend.waitFor(add::isFinishing);
        // start() returns the same running server, so its handler holds the passenger that was
        // just posted.
        TicketHandler server = Backend.start().handler(TicketHandler.class);
        JsonObject added = server.passengers.get(server.passengers.size() - 1).getAsJsonObject();
        assertEquals("王强", added.get("PASSENGER_NAME").getAsString());
        // uid 1001 is the user that logIn signed in.
        assertEquals("1001", added.get("uid").getAsString());
    }

    @Test
    public void placesAnOrderThatPaymentLeavesUnpaidAndCancelling() {
        logIn();
        ActivityOrderSubmit form = orderForm(1);
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting before any passenger is picked only shows a toast.
        assertEquals("请添加乘船人", ShadowToast.getTextOfLatestToast());

        pickContact(form, R.id.img_addccr, 0, true);
        pickContact(form, R.id.img_addpqr, 0, false);
        // One passenger on the 180 grade gives a total of ￥180.
        assertEquals("1位", text(form, R.id.tv_number));
        assertEquals("￥180", text(form, R.id.tv_allPrice));
        form.findViewById(R.id.btn_submit).performClick();
        // The order is posted in the background, so the test waits until the form starts the
        // confirm screen.
        Backend.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        ActivityOrderConfirm confirm = start(form, ActivityOrderConfirm.class);
        TicketHandler server = Backend.start().handler(TicketHandler.class);
        JsonObject order = server.orders.get(server.orders.size() - 1);
        // The server's newest order and the confirm screen must show the same bill id.
        assertEquals(order.get("BILL_ID").getAsString(), text(confirm, R.id.tv_BILL_ID));

        confirm.findViewById(R.id.btn_submit).performClick();
        // The first payment option ends as cancelled, and the order stays unpaid.
        pick(0);
        Backend.waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未支付", order.get("BOOK_STATE").getAsString());

        confirm.findViewById(R.id.btn_cancel).performClick();
        Backend.waitFor(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
        // order is the handler's own object, so the cancel made on the server shows here without
        // reading it again.
        assertEquals("已取消", order.get("BOOK_STATE").getAsString());

        // My orders (second tab of the boat screen) shows it cancelled, and its detail.
        ActivityTicketFragmentManagen boat = Robolectric.buildActivity(ActivityTicketFragmentManagen.class).setup().get();
        ((ViewGroup) boat.findViewById(R.id.ll_tabs)).getChildAt(1).performClick();
        // Switching tabs queues work on the main looper, so the looper is idled before the wait.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Backend.waitFor(() -> list(boat).getAdapter() != null && list(boat).getAdapter().getCount() > 0);
        assertEquals("已取消", text(row(list(boat), 0), R.id.tv_status));
        row(list(boat), 0).performClick();
        ActivityOrderDetail detail = start(boat, ActivityOrderDetail.class);
        // The order detail shows the total with a space after the currency sign.
        assertEquals("￥ 180", text(detail, R.id.tv_TOTAL));
    }

    @Test
    public void notesShowTheChosenTextAndPlatesListIsEmpty() {
        ActivityTicketFragmentManagen boat = Robolectric.buildActivity(ActivityTicketFragmentManagen.class).setup().get();
        ((ViewGroup) boat.findViewById(R.id.ll_tabs)).getChildAt(2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The notes entry rl_tpxz shows only its own text, tv_tpxz, and hides tv_glpc.
        boat.findViewById(R.id.rl_tpxz).performClick();
        ActivityBoatNotesDetail notes = start(boat, ActivityBoatNotesDetail.class);
        assertEquals(View.VISIBLE, notes.findViewById(R.id.tv_tpxz).getVisibility());
        assertEquals(View.GONE, notes.findViewById(R.id.tv_glpc).getVisibility());

        Activity plates = Robolectric.buildActivity(ActivityLicenseNumberList.class).setup().get();
        // The plate list shows its empty view.
        assertEquals(View.VISIBLE, plates.findViewById(android.R.id.empty).getVisibility());
    }

    /** With six searches kept, a new search drops the oldest one, not the latest. */
    @Test
    public void aNewSearchDropsTheOldestOfSixKeptSearches() {
        logIn();
        ArrayList<HistoryBean> kept = new ArrayList<>();
        for (int day = 1; day <= 6; day++) {
            HistoryBean search = new HistoryBean();
            search.setmDepartrueCity("大连");
            // Only the first kept search goes to 东营. The other five go to 威海, so the dropped entry
            // can be told apart.
            search.setmArrivalCity(day == 1 ? "东营" : "威海");
            // Each kept search gets a different date.
            search.setmFlightDate("2020-01-0" + day);
            kept.add(search);
        }
        // The history key ends with the user id, so the searches are stored for the user who is
        // logged in.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "searchHistory" + Constant.userId,
                "searchHistoryTicketKey", JSON.toJSONString(kept));
        ActivityTicketFragmentManagen boat = Robolectric.buildActivity(ActivityTicketFragmentManagen.class).setup().get();
        boat.findViewById(R.id.et_departure).performClick();
        pick(0);
        boat.findViewById(R.id.et_arrival).performClick();
        pick(0);
        boat.findViewById(R.id.btn_submit).performClick();
        ListView history = boat.findViewById(R.id.lv_history);
        // Six searches remain: the 东营 one, first in the stored list, is gone. Row 0 is now a 威海
        // search and row 5 is the new 烟台 search.
        assertEquals(6, history.getAdapter().getCount());
        assertEquals("大连──────威海", text(row(history, 0), R.id.tv_content));
        assertEquals("大连──────烟台", text(row(history, 5), R.id.tv_content));
    }
}
