/*
 * Robolectric tests of choosing seats and paying for them, run against the stub movie handler,
 * whose orders array the tests read to check the server's side of each step. Seats are locked on
 * the purchase screen or directly through MovieRestService.lockSeat, and the locked order goes to
 * the payment screen with a countdown in seconds. The tests follow each payment path back through
 * its dialog to the result code the payment screen finishes with. They cover UnionPay, balance
 * with and without a pay password, an expired lock, Alipay, and a result that arrives after the
 * purchase screen was recreated.
 */
package com.dortazo.wxdl.movieticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.movieticket.activity.TicketBuyActivity;
import com.dortazo.wxdl.movieticket.activity.TicketOrderActivity;
import com.dortazo.wxdl.movieticket.activity.TicketPayBankChooseActivity;
import com.dortazo.wxdl.movieticket.http.MovieRestService;
import com.dortazo.wxdl.movieticket.model.ActionDetail;
import com.dortazo.wxdl.movieticket.model.MovieOrderModel;
import com.dortazo.wxdl.personal.activity.PersonalPasswordPay;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.MovieHandler;
import stub.server.PersonalHandler;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private MovieHandler server;

    @Before
    public void server() {
        server = Backend.start().handler(MovieHandler.class);
    }

    /**
     * Scans the orders in server order and returns the first whose orderNum matches, or null if
     * none does.
     */
    private JsonObject order(String orderNum) {
        for (int i = 0; i < server.orders.size(); i++) {
            JsonObject o = server.orders.get(i).getAsJsonObject();
            if (o.get("orderNum").getAsString().equals(orderNum)) return o;
        }
        return null;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The countdown is given in seconds; a value of 0 makes the lock time out as soon as the
     * screen starts.
     */
    private static TicketPayBankChooseActivity pay(MovieOrderModel order, int seconds) {
        Intent start = new Intent().putExtra(TicketPayBankChooseActivity.ORDERINFO, order)
                .putExtra(TicketPayBankChooseActivity.LineType, "1")
                .putExtra(TicketPayBankChooseActivity.TIMECOUNT, seconds);
        return Robolectric.buildActivity(TicketPayBankChooseActivity.class, start).setup().get();
    }

    /**
     * The payment screen's dialogs carry the confirming action on the negative button, so this is
     * the click that moves each flow on.
     */
    private static void confirmDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void choosesSeatsThenPaysByUnionPayWhichStaysUnpaidAndReleasesTheSeats() {
        // User 1002 is the one for whom the screen shows a zero balance and the new-user
        // promotion.
        Constant.userId = 1002;
        ActionDetail.Showtime show = new Gson().fromJson("{showtimeId:'s3',showDate:'2026-12-20',showTime:'16:10',"
                + "showType:'3D',hallName:'4号厅',salePrice:'35.00'}", ActionDetail.Showtime.class);
        Intent start = new Intent().putExtra(TicketBuyActivity.MOVIESHOWTIMESMODEL, show)
                .putExtra(TicketBuyActivity.MOVIENAME, "星际归途").putExtra(TicketBuyActivity.CINEMANAME, "滨海国际影城")
                .putExtra("AID", "103");
        TicketBuyActivity buy = Robolectric.buildActivity(TicketBuyActivity.class, start).setup().get();
        GridView seats = (GridView) buy.findViewById(R.id.movie_buy_seats);
        // The seat grid has 5 rows of 8 seats, 40 cells in all, read row by row.
        Backend.waitFor(() -> seats.getAdapter().getCount() == 40);
        // Position 2*8+3 = 19 is row 3, column 4, which is seat a_3_4.
        shadowOf(seats).performItemClick(2 * 8 + 3); // a_3_4 is sold
        assertEquals("该座位已售出.", ShadowToast.getTextOfLatestToast());
        // Positions 0 and 1 are seats a_1_1 and a_1_2.
        shadowOf(seats).performItemClick(0);
        shadowOf(seats).performItemClick(1);
        buy.findViewById(R.id.movie_buy_submit).performClick();
        Backend.waitFor(() -> shadowOf(buy).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toPay = shadowOf(buy).getNextStartedActivityForResult();
        MovieOrderModel locked = (MovieOrderModel) toPay.intent.getSerializableExtra(TicketPayBankChooseActivity.ORDERINFO);
        String orderNum = locked.getList().getOrderNum();
        // The server stores the locked seats joined with "|".
        assertEquals("a_1_1|a_1_2", order(orderNum).get("seats").getAsString());
        // The seat count goes to the payment screen as a string.
        assertEquals("2", toPay.intent.getStringExtra(TicketPayBankChooseActivity.NUMMOVIE));

        TicketPayBankChooseActivity pay = Robolectric.buildActivity(TicketPayBankChooseActivity.class, toPay.intent).setup().get();
        // The zero balance and the discounted total show only after the server answers.
        Backend.waitFor(() -> "0.00元".equals(text(pay, R.id.movie_pay_leftmoney)) && "60.0".equals(text(pay, R.id.movie_pay_needpaylast)));
        // Two seats at 35.00 make 70.00; the 10 off brings it to 60.0.
        assertEquals("70.00", text(pay, R.id.movie_pay_totolmoney));
        assertEquals("新用户立减10元", text(pay, R.id.movie_activity_name));

        // UnionPay is chosen first, and then the order button submits the order.
        pay.findViewById(R.id.movie_payby_bank).performClick();
        pay.findViewById(R.id.movie_pay_moviegetorder).performClick();
        Backend.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        // 自动选中的优惠已随订单提交
        assertEquals("60.00", order(orderNum).get("due").getAsString());
        ShadowActivity.IntentForResult toPlugin = shadowOf(pay).getNextStartedActivityForResult();
        // The transaction number the server hands out starts with "tn" followed by the order
        // number.
        assertTrue(toPlugin.intent.getStringExtra("tn").startsWith("tn" + orderNum));
        PayActivity plugin = Robolectric.buildActivity(PayActivity.class, toPlugin.intent).setup().get();
        // The plugin stub's result is handed back to the payment screen as if the plugin had
        // returned.
        shadowOf(pay).receiveResult(toPlugin.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());

        // The plugin stub returns a cancelled payment, so the screen shows the cancellation
        // message.
        assertEquals("你已取消了本次订单的支付!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirmDialog();
        // Confirming the dialog releases the lock, and the server sets the order's status to -1.
        Backend.waitFor(() -> order(orderNum).get("orderStatus").getAsInt() == -1);
        assertEquals(520, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());

        // The payment screen's result is fed back to the purchase screen, which clears the chosen
        // seats and loads the grid again.
        shadowOf(buy).receiveResult(toPay.intent, 520, null);
        Backend.waitFor(() -> seats.getAdapter().getCount() == 40 && "请选择座位".equals(text(buy, R.id.movie_buy_chosen)));
    }

    @Test
    public void balancePayWithoutAPayPasswordSendsTheUserToSetOne() {
        Constant.userId = 1001;
        // The seat is locked straight through the REST service, without the purchase screen.
        MovieOrderModel order = MovieRestService.lockSeat("s4", "a_1_1", "");
        TicketPayBankChooseActivity pay = pay(order, 900);
        // User 1001 has a balance of 25.50 and no pay password.
        Backend.waitFor(() -> "25.50".equals(text(pay, R.id.movie_pay_leftmoney)));
        pay.findViewById(R.id.movie_pay_moviegetorder).performClick();
        assertEquals("设置余额支付密码.", ShadowToast.getTextOfLatestToast());
        assertEquals(PersonalPasswordPay.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // The order keeps status 1, since no payment was made.
        assertEquals(1, order(order.getList().getOrderNum()).get("orderStatus").getAsInt());
    }

    @Test
    public void balancePayTakesOnlyThePayPasswordTheUserSet() {
        Constant.userId = 1003;
        // Starting the backend again gives access to the personal handler, which holds users'
        // balances.
        PersonalHandler users = Backend.start().handler(PersonalHandler.class);
        // The pay password is set for user 1003 before the order is locked.
        com.dortazo.wxdl.personal.http.RestService.setPayPassword("135790", "135790", "小学校名", "实验小学");
        MovieOrderModel order = MovieRestService.lockSeat("s4", "a_3_3", "");
        TicketPayBankChooseActivity pay = pay(order, 900);
        Backend.waitFor(() -> "8.00".equals(text(pay, R.id.movie_pay_leftmoney)));
        pay.findViewById(R.id.movie_pay_moviegetorder).performClick();
        // The password entry is a popup window, so its content view is read through the
        // application's shadow.
        android.view.View secret = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) secret.findViewById(R.id.movie_pwd_input_secret)).setText("246800");
        secret.findViewById(R.id.movie_ok_input_pwd).performClick();
        Backend.waitFor(() -> "您输入的密码错误。".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the balance at 8.00.
        assertEquals("8.00", users.user("1003").get("user_currency").getAsString());
        ((TextView) secret.findViewById(R.id.movie_pwd_input_secret)).setText("135790");
        secret.findViewById(R.id.movie_ok_input_pwd).performClick();
        // The right password takes the whole 8.00 balance.
        Backend.waitFor(() -> "0.00".equals(users.user("1003").get("user_currency").getAsString()));
    }

    @Test
    public void anExpiredLockTimesOutAndReleasesTheSeats() {
        Constant.userId = 1001;
        MovieOrderModel order = MovieRestService.lockSeat("s4", "a_2_2", "");
        // A countdown of 0 seconds brings up the timeout dialog at once.
        TicketPayBankChooseActivity pay = pay(order, 0);
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("由于您的订单超时，请重新选座位进行购买。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirmDialog();
        // Confirming the dialog releases the seats, and the server sets the order's status to -1.
        Backend.waitFor(() -> order(order.getList().getOrderNum()).get("orderStatus").getAsInt() == -1);
        assertEquals(520, shadowOf(pay).getResultCode());
    }

    @Test
    public void aPaidAlipayQuickPayIsReportedAsPaidAndFinishesAsPaid() {
        Constant.userId = 1002;
        MovieOrderModel order = MovieRestService.lockSeat("s6", "a_1_1", "");
        TicketPayBankChooseActivity pay = pay(order, 900);
        Backend.waitFor(() -> "0.00元".equals(text(pay, R.id.movie_pay_leftmoney)));
        // The Alipay stub's status is a static shared by every test, so the finally block puts
        // back the value the other tests run with.
        com.alipay.sdk.app.PayTask.resultStatus = "9000";
        try {
            pay.findViewById(R.id.movie_payby_payfal).performClick();
            pay.findViewById(R.id.movie_pay_moviegetorder).performClick();
            Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            com.alipay.sdk.app.PayTask.resultStatus = "6001";
        }
        assertEquals("支付成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirmDialog();
        // After the success dialog is confirmed, the payment screen finishes with 521, not the 520
        // seen on the cancel and timeout paths.
        Backend.waitFor(() -> shadowOf(pay).getResultCode() == 521);
    }

    @Test
    public void aPaymentThatReturnsAfterTheSeatScreenWasRecreatedOpensTheOrder() {
        Constant.userId = 1002;
        ActionDetail.Showtime show = new Gson().fromJson("{showtimeId:'s6',showDate:'2026-12-20',showTime:'20:00',"
                + "showType:'2D',hallName:'1号厅',salePrice:'35.00'}", ActionDetail.Showtime.class);
        Intent start = new Intent().putExtra(TicketBuyActivity.MOVIESHOWTIMESMODEL, show)
                .putExtra(TicketBuyActivity.MOVIENAME, "星际归途").putExtra(TicketBuyActivity.CINEMANAME, "星光电影院");
        ActivityController<TicketBuyActivity> page = Robolectric.buildActivity(TicketBuyActivity.class, start).setup();
        GridView seats = (GridView) page.get().findViewById(R.id.movie_buy_seats);
        Backend.waitFor(() -> seats.getAdapter().getCount() == 40);
        // Position 8*4 = 32 is row 5, column 1.
        shadowOf(seats).performItemClick(8 * 4);
        page.get().findViewById(R.id.movie_buy_submit).performClick();
        Backend.waitFor(() -> shadowOf(page.get()).peekNextStartedActivityForResult() != null);
        MovieOrderModel locked = (MovieOrderModel) shadowOf(page.get()).getNextStartedActivityForResult().intent
                .getSerializableExtra(TicketPayBankChooseActivity.ORDERINFO);

        // Recreating the activity replaces its instance, so the order number has to survive as
        // saved state.
        page.recreate();
        // Result 521 for request code 1 reaches the new instance, and it opens the order screen
        // for the order locked before recreation.
        shadowOf(page.get()).callOnActivityResult(1, 521, null);
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(TicketOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(locked.getList().getOrderNum(), next.getStringExtra(TicketOrderActivity.ORDERNUM));
    }
}
