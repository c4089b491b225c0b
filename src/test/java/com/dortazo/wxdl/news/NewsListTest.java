/*
 * Tests NewNewsListAcitvity, the channel news tab, with three channels cached before each test
 * through ChangeChannelActivityTest.cacheChannels. The tests cover the first channel's list with
 * its banner header and paging, opening the banner and rows, the "more" footer, switching to
 * another channel, and the no-network notice. ActiveNewsListTest shares the list and title helpers
 * and uses them on a screen without a pager.
 */
package com.dortazo.wxdl.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.model.ImageNewsListItemModel;
import com.dortazo.wxdl.news.model.NewsModel;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import stub.server.NewsHandler;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @Before
    public void channelsCached() {
        Backend.start();
        ChangeChannelActivityTest.cacheChannels("1", "要闻", "2", "本地", "3", "体育");
    }

    /**
     * The channel tab as NewsTabActivity starts it (no extras). Robolectric can't run a
     * LocalActivityManager, so the tab's screen is started on its own.
     */
    static Activity openNewsTab() {
        return Robolectric.buildActivity(NewNewsListAcitvity.class, new Intent()).setup().get();
    }

    /** The list of the page shown (each channel page has its own list). */
    static ListView list(Activity screen) {
        // A screen with a ViewPager keeps one list per page, so the current page is searched;
        // without a pager the window's decor view is searched.
        View pager = screen.findViewById(R.id.vPager);
        return list(pager != null ? pager : screen.getWindow().getDecorView());
    }

    static ListView list(View parent) {
        View page = parent;
        if (parent instanceof ViewPager) {
            ViewPager pager = (ViewPager) parent;
            // The cast assumes the pager's adapter returns the page View from instantiateItem for
            // the current index.
            page = (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        }
        return ((PullToRefreshListView) page.findViewById(R.id.news_list_news_list)).getRefreshableView();
    }

    static String title(ListView list, int position) {
        // Returns null while there is no adapter or too few rows, and for items that are not
        // NewsModel, such as the banner header, so waits can poll it before loading ends.
        if (list.getAdapter() == null || position >= list.getAdapter().getCount()) return null;
        Object item = list.getAdapter().getItem(position);
        return item instanceof NewsModel ? ((NewsModel) item).getTitle() : null;
    }

    @Test
    public void showsTheFirstChannelsNewsWithItsBannerAndLoadsTheNextPageUntilTheLast() {
        Activity screen = openNewsTab();
        ListView list = list(screen);
        // A title at position 5 means the first page of 5 news has arrived below the header at 0.
        Backend.waitFor(() -> title(list, 5) != null);
        // 5 news a page; scrolled to its end the list asks for page 2, the last one
        int total = list.getAdapter().getCount();
        // Reports the last four rows as visible; with header, 5 news and the footer the total is
        // 7, so the first visible row is 3.
        shadowOf(list).getOnScrollListener().onScroll(list, total - 4, 4, total);
        // No footer plus a title at 7 means page 2 has arrived and was the last: header plus 7
        // news makes 8 rows.
        Backend.waitFor(() -> list.getFooterViewsCount() == 0 && title(list, 7) != null);

        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("码头二期开工", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.news_ad_title)).getText());
        assertEquals("新港区码头二期工程开工", title(list, 1));
        assertEquals("跨海大桥夜景亮化完工", title(list, 7));
        assertEquals(8, list.getAdapter().getCount());
    }

    @Test
    public void theBannerAndANewsRowOpenTheirArticles() {
        Activity screen = openNewsTab();
        ListView list = list(screen);
        Backend.waitFor(() -> list.getAdapter() != null && title(list, 2) != null);

        // Position 0 is the banner header.
        list.performItemClick(null, 0, 0);
        Intent banner = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebNewsContentActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("http://newip.example/news/main/show?newsid=101", banner.getStringExtra("linkUrl"));

        list.performItemClick(null, 2, 2);
        Intent row = shadowOf(screen).getNextStartedActivity();
        assertEquals("http://newip.example/news/main/show?newsid=102", row.getStringExtra("linkUrl"));
        assertEquals(0, row.getIntExtra("contentType", -1));
        // type "4" rows (not articles) are left out of the pager's list
        ArrayList<?> pages = (ArrayList<?>) row.getSerializableExtra("NewsModelArrayList");
        // At least four articles remain once type "4" rows are dropped.
        assertTrue(pages.size() >= 4);
        for (Object m : pages) assertEquals(NewsModel.TYPE_NEWS, ((NewsModel) m).getType());
        // Backend.start() is called again to reach the NewsHandler, whose clicks map records the
        // tap under channelId/newsId.
        NewsHandler server = Backend.start().handler(NewsHandler.class);
        Backend.waitFor(() -> server.clicks.containsKey("1/102"));

        // back from the article, its row is marked read
        assertEquals(false, ((NewsModel) list.getAdapter().getItem(2)).isReaded());
        // The article screen is built from the captured intent before the result comes back, as on
        // a real round trip.
        Robolectric.buildActivity(WebNewsContentActivity.class, row).setup();
        // A RESULT_CANCELED with no data still marks the row read, so the mark does not depend on
        // what the article returns.
        shadowOf(screen).receiveResult(row, Activity.RESULT_CANCELED, null);
        assertEquals(true, ((NewsModel) list.getAdapter().getItem(2)).isReaded());
    }

    @Test
    public void tappingTheMoreRowBelowThePageOpensNothing() {
        Activity screen = openNewsTab();
        ListView list = list(screen);
        Backend.waitFor(() -> title(list, 5) != null);
        assertEquals(1, list.getFooterViewsCount());

        // The last adapter position is the "more" footer.
        int more = list.getAdapter().getCount() - 1;
        list.performItemClick(null, more, more);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anotherTabShowsThatChannelWhosePhotoSetBannerOpensTheSet() {
        NewNewsListAcitvity screen = (NewNewsListAcitvity) openNewsTab();
        Backend.waitFor(() -> title(list(screen), 1) != null);

        screen.findViewById(1).performClick();
        // Advances the main looper 400 ms so the tab switch finishes before the new page's list is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Backend.waitFor(() -> "社区食堂新增三处".equals(title(list(screen), 1)));
        // Two news plus the banner header.
        assertEquals(2 + 1, list(screen).getAdapter().getCount());

        // This channel's banner is a photo set, so it starts NewsImageNewsDetailActivity with that
        // set's model.
        list(screen).performItemClick(null, 0, 0);
        Intent set = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsImageNewsDetailActivity.class.getName(), set.getComponent().getClassName());
        ImageNewsListItemModel model = (ImageNewsListItemModel) set.getSerializableExtra("ImageNewsListItemModel");
        assertEquals("初雪图集", model.getNewsTitleString());
        assertEquals("http://newip.example/news/main/imagenews?id=301", model.getLink());
    }

    @Test
    public void withoutANetworkAndNothingDownloadedItShowsTheNoNetworkNotice() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the screen finds no connection; with nothing downloaded it
        // shows base_no_net straight away, and the list holds only footers.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity screen = openNewsTab();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.base_no_net).getVisibility());
        assertEquals(0, list(screen).getAdapter().getCount() - list(screen).getFooterViewsCount());
    }
}
