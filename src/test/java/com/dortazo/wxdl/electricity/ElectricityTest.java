/*
 * Robolectric tests for the power-utility screens, each started directly or from the app's menus
 * against a stub ElectricityHandler. Binding an account goes through LoginActivity and the bind
 * helper, which confirms the dialog shown for a new number and waits until the server records it.
 * Later screens then read the bound number from Constant or from the saved preferences. Setup
 * clears the login and account fields in Constant because they are static and would otherwise
 * carry over between tests. Navigation is checked by reading the intent a tap started and, where
 * the next screen matters, by building that screen from the same intent.
 */
package com.dortazo.wxdl.electricity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.electricity.model.BillModel;
import com.dortazo.wxdl.electricity.model.NewsModel;
import com.dortazo.wxdl.mainPage.StartApp;
import com.dortazo.wxdl.news.NewsContentActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.server.ElectricityHandler;

/** The power screens' jobs (E1-E13), run as the power menu and the screens that start them run them. */
@RunWith(RobolectricTestRunner.class)
public class ElectricityTest {
    private ElectricityHandler server;

    @Before
    public void setUp() {
        server = Backend.start().handler(ElectricityHandler.class);
        // 0 means no app login here; the comment test relies on this to be sent to the login
        // screen first.
        Constant.userId = 0;
        Constant.ELECTRICITY_USERID = "";
        Constant.ELECTRICITY_PRIVATEUSERID = "";
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen from creation to being shown, so it is ready to be tapped.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity screen) {
        // Takes the oldest started intent off the shadow's queue, so each call returns a different
        // start, or null once none is left.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void waitForToast() {
        // Any toast ends the wait; callers check its text afterwards.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** E3: binds an account number as the power login screen does, confirming the dialog. */
    private LoginActivity bind(String number, int type) {
        // The type extra selects the kind of account; the private notice test binds with type 1,
        // the others with 0.
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("type", type));
        ((EditText) login.findViewById(R.id.electricity_login_userid)).setText(number);
        login.findViewById(R.id.electricity_login_submit).performClick();
        // A new number must first be confirmed in a dialog, and the helper fails if none is shown.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("an unknown account asks before binding", ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The bind request runs in the background, and server.lastBound shows that it arrived.
        Backend.waitFor(() -> number.equals(server.lastBound));
        return login;
    }

    @Test
    public void powerMenuOpensNewsNoticesAndSites() {
        ElecNewMainActivity menu = StartApp.openFromMore("电力", ElecNewMainActivity.class);
        // bt1, bt4 and bt3 open the news list, the notice list and the site list, checked one tap
        // at a time.
        menu.findViewById(R.id.bt1).performClick();
        assertEquals(DlNewNewsListAcitvity.class.getName(), next(menu).getComponent().getClassName());
        menu.findViewById(R.id.bt4).performClick();
        assertEquals(DlggNewNewsListAcitvity.class.getName(), next(menu).getComponent().getClassName());
        menu.findViewById(R.id.bt3).performClick();
        assertEquals(SitelistActivity.class.getName(), next(menu).getComponent().getClassName());
    }

    @Test
    public void searchTabAsksToBindFirstThenOpens() {
        ElectricityTabActivity tabs = StartApp.openFromMore("用电查询", ElectricityTabActivity.class);
        tabs.findViewById(R.id.electricity_tab_search).performClick();
        Intent login = next(tabs);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Reporting a successful login back to the tabs switches them to the search tab.
        shadowOf(tabs).receiveResult(login, Activity.RESULT_OK, null);
        TabHost host = tabs.getTabHost();
        assertEquals("search", host.getCurrentTabTag());

        tabs.findViewById(R.id.electricity_tab_notification).performClick();
        assertEquals("notification", host.getCurrentTabTag());
    }

    @Test
    public void bindingAnAccountStoresItAndOpensTheSearch() {
        LoginActivity login = bind("0123456789", 0);
        assertEquals("0123456789", Constant.ELECTRICITY_USERID);
        // The number is kept both in Constant and in the userInfo preferences under
        // electricity_userid.
        assertEquals("0123456789", login.getSharedPreferences("userInfo", 0).getString("electricity_userid", ""));
        assertEquals(SearchActivity.class.getName(), next(login).getComponent().getClassName());

        // the second time the saved account is bound without asking
        LoginActivity again = start(LoginActivity.class, new Intent());
        // No number is typed, so the one saved by the bind above is used and the search opens
        // without a dialog.
        again.findViewById(R.id.electricity_login_submit).performClick();
        assertEquals(SearchActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void anAccountNumberOfTheWrongLengthIsRefused() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.electricity_login_userid)).setText("12345");
        login.findViewById(R.id.electricity_login_submit).performClick();
        assertEquals("你输入的帐号有误", ShadowToast.getTextOfLatestToast());
        assertNull(next(login));
        // server.devices has no entry for the number, so nothing was bound.
        assertFalse(server.devices.containsValue("12345"));
    }

    @Test
    public void savedAccountsArePickedAndDeleted() {
        bind("0123456789", 0);
        bind("9876543210", 0);
        AccountActivity accounts = start(AccountActivity.class, new Intent());
        ListView list = accounts.findViewById(R.id.account_listview);
        assertEquals(2, list.getAdapter().getCount());

        accounts.getmRightBtn().performClick(); // edit mode
        // The delete button is on the row built for position 1, so the second account goes and
        // only the first remains.
        list.getAdapter().getView(1, null, list).findViewById(R.id.electricity_account_item_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("0123456789", list.getAdapter().getItem(0));

        // Tapping a row returns that account to the caller under the account extra with result
        // code 1 and closes the screen.
        shadowOf(list).performItemClick(0);
        assertEquals(1, shadowOf(accounts).getResultCode());
        assertEquals("0123456789", shadowOf(accounts).getResultIntent().getStringExtra("account"));
        assertTrue(accounts.isFinishing());
    }

    @Test
    public void privateNoticeOfTheBoundDeviceIsShown() {
        bind("0123456789", 1);
        LetterActivity letter = start(LetterActivity.class, new Intent());
        // The notice is fetched after the screen opens, so the test waits until the text view is
        // filled.
        Backend.waitFor(() -> text(letter, R.id.letter_view).length() > 0);
        assertEquals("您的账户本月电费已出账，请按时缴纳。", text(letter, R.id.letter_view));
    }

    @Test
    public void noticesNeedABoundAccount() {
        LetterActivity letter = start(LetterActivity.class, new Intent());
        // Without a bound account the prompt is already set when start-up ends, since it is read
        // without waiting.
        assertEquals("请先绑定账号", text(letter, R.id.letter_view));
    }

    @Test
    public void currentUseAndBillOfTheBoundAccount() {
        // Setting the number directly skips binding, because the search screen reads it from
        // Constant.
        Constant.ELECTRICITY_USERID = "0123456789";
        SearchActivity search = start(SearchActivity.class, new Intent());
        search.findViewById(R.id.electricity_search_current).performClick();
        // peekNextStartedActivity leaves the intent queued, so next() below still gets it.
        Backend.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent current = next(search);
        assertEquals(CurrentDetailActivity.class.getName(), current.getComponent().getClassName());
        // The detail built from that intent shows the usage total for the account.
        CurrentDetailActivity detail = start(CurrentDetailActivity.class, current);
        assertEquals("用电查询", text(detail, R.id.electricity_current_detail_top_title));
        assertEquals("200", text(detail, R.id.electricity_current_detail_summary_value));

        search.findViewById(R.id.electricity_search_bill).performClick();
        Backend.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        BillDetailActivity bill = start(BillDetailActivity.class, next(search));
        assertEquals("240", text(bill, R.id.electricity_bill_detail_summary_value));
        assertEquals("109.2", text(bill, R.id.electricity_bill_detail_summary_price));
    }

    @Test
    public void quarterReportListsTheChosenQuarters() {
        Constant.ELECTRICITY_USERID = "0123456789";
        SeasonReportActivity report = start(SeasonReportActivity.class, new Intent());
        report.findViewById(R.id.electricity_season_report_time_search).performClick();
        ListView list = report.findViewById(R.id.electricity_season_report_list);
        // Position 0 is not a bill, so waiting for more than one item means the first bill, at
        // position 1, has arrived.
        Backend.waitFor(() -> list.getAdapter().getCount() > 1);
        BillModel first = (BillModel) list.getAdapter().getItem(1);
        assertNotNull(first.getSum_value());
        shadowOf(list).performItemClick(1);
        Intent detail = next(report);
        // The detail gets type 2 and the tapped bill under BillMode, so it shows the same totals.
        assertEquals(2, detail.getIntExtra("type", -1));
        assertEquals(first.getSum_value(), ((BillModel) detail.getSerializableExtra("BillMode")).getSum_value());
    }

    @Test
    public void arrearsListAndDetail() {
        bind("0123456789", 0);
        ArrearListActivity arrears = start(ArrearListActivity.class, new Intent());
        ListView list = arrears.findViewById(R.id.electricity_arrear_list);
        Backend.waitFor(() -> list.getAdapter().getCount() == 2); // header + one arrear
        // Position 1 is the single arrear after the header.
        shadowOf(list).performItemClick(1);
        ArrearDetailActivity detail = start(ArrearDetailActivity.class, next(arrears));
        assertEquals("60.4", text(detail, R.id.electricity_arrear_detail_owe_sum));
    }

    @Test
    public void noArrearsShowsNone() {
        bind("9876543210", 0);
        ArrearListActivity arrears = start(ArrearListActivity.class, new Intent());
        waitForToast();
        // An account with no arrears gets the NO_DATA message, and the list keeps only its header.
        assertEquals(Constant.NetworkFeedback.NO_DATA.getValue(), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) arrears.findViewById(R.id.electricity_arrear_list)).getAdapter().getCount());
    }

    @Test
    public void sitesNearTheReportedPlaceNearestFirst() {
        // The site list measures distances from these coordinates, so they are set before the
        // screen starts.
        Constant.lat = 38.921335;
        Constant.lng = 121.645011;
        SitelistActivity sites = start(SitelistActivity.class, new Intent());
        ListView list = sites.findViewById(R.id.elec_site_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount()); // within 1000 m
        // water_site_title resolves to the first row's title, so the nearest site must be listed
        // first.
        assertEquals("中山供电营业厅", text(sites, R.id.water_site_title));

        sites.findViewById(R.id.middle_linearlayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 2000 m
        // Widening the radius reloads the list, which then includes one more site.
        Backend.waitFor(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void powerNewsChannelWithAdOpensTheReader() {
        DlNewNewsListAcitvity news = start(DlNewNewsListAcitvity.class, new Intent());
        ListView list = ((PullToRefreshListView) news.findViewById(R.id.electricity_news_more_list)).getRefreshableView();
        // Four rows are expected, one of them the ad at position 1.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        NewsModel ad = (NewsModel) list.getAdapter().getItem(1);
        assertEquals(2, ad.getType());
        // The reader gets the tapped id and a list of three models, one fewer than the rows shown.
        shadowOf(list).performItemClick(0);
        Intent reader = next(news);
        assertEquals("p101", reader.getStringExtra("newsId"));
        assertEquals(3, ((ArrayList<?>) reader.getSerializableExtra("NewsModelArrayList")).size());
        // the reader's page of it shows the article (Robolectric's WebView loads nothing: fetched here)
        NewsContentActivity article = start(NewsContentActivity.class, reader);
        View pager = article.findViewById(R.id.news_content_viewpager);
        // getOriginalUrl is the address the page was asked to load; it is also the assert message,
        // so a failure shows it.
        String page = ((android.webkit.WebView) pager.findViewById(R.id.news_content_webview)).getOriginalUrl();
        assertTrue(page, HttpConnUtil.getHttpContent(page).contains("<h1>城区电网改造工程启动</h1>"));
    }

    @Test
    public void topicsAndTheirNews() {
        SubjectActivity topics = start(SubjectActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) topics.findViewById(R.id.news_more_list)).getRefreshableView();
        // Topic rows load in the background, and two are expected.
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0);
        Intent open = next(topics);
        // The tapped topic's id goes to the detail screen, which loads that topic's news itself.
        assertEquals("s1", open.getStringExtra("subjectId"));
        SubjectDetailActivity detail = start(SubjectDetailActivity.class, open);
        ListView news = detail.findViewById(R.id.news_subject_detail_list);
        Backend.waitFor(() -> news.getAdapter().getCount() == 2);
        assertEquals("城区电网改造工程启动", ((NewsModel) news.getAdapter().getItem(0)).getTitleString());
    }

    @Test
    public void commentsNeedTheAppLoginThenPostAndReload() {
        Intent open = new Intent().putExtra("newsId", "p102").putExtra("title", "冬季用电");
        CommentActivity page = start(CommentActivity.class, open);
        page.findViewById(R.id.electricity_comment_submit).performClick();
        // With userId 0 from setup, submitting opens the app's own personal LoginActivity, a
        // different class from this package's power LoginActivity.
        assertEquals("com.dortazo.wxdl.personal.activity.LoginActivity", next(page).getComponent().getClassName());

        // With a user id set, the same page now posts instead of asking for a login.
        Constant.userId = 7;
        ((EditText) page.findViewById(R.id.electricity_comment_edit)).setText("线路检修辛苦了");
        page.findViewById(R.id.electricity_comment_submit).performClick();
        // Posting is asynchronous, and the success toast shows that the server answered.
        Backend.waitFor(() -> "评论发表成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.comments("p102").size());
        // A successful post clears the box and reloads the comment page for p102.
        assertEquals("", text(page, R.id.electricity_comment_edit));
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.electricity_comment_web))
                .getLastLoadedUrl().contains("commentNews/UserView/1-p102.html"));
    }

    @Test
    public void hotlineButtonDialsTheFaultNumber() {
        EleTelActivity screen = start(EleTelActivity.class, new Intent());
        screen.findViewById(R.id.water_tel_bt).performClick();
        Intent dial = next(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:66666168"), dial.getData());
    }
}
