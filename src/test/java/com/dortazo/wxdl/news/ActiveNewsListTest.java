/*
 * Robolectric tests for ActiveNewsListAcitvity started with an empty intent. One test waits for
 * the backend's rows to reach the list, found through NewsListTest.list, and checks that a tapped
 * row starts WebNewsContentActivity with contentType 5. The other checks that the header banner
 * starts NewNewsContentActivity with its news id and contentType 0. Backend.start() runs before
 * each test so that the screen's requests are answered.
 */
package com.dortazo.wxdl.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dortazo.wxdl.testutil.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActiveNewsListTest {

    @Before
    public void server() {
        Backend.start();
    }

    @Test
    public void listsTheActivitiesAndOpensARowAsAnActivityArticle() {
        // the home page's "health" icon opens the list with no extras
        ActiveNewsListAcitvity a = Robolectric.buildActivity(ActiveNewsListAcitvity.class, new Intent()).setup().get();
        ListView list = NewsListTest.list(a);
        // A title at position 2 means both rows are loaded; position 0 is the banner header, so
        // the first row sits at position 1.
        Backend.waitFor(() -> NewsListTest.title(list, 2) != null);
        assertEquals("周末亲子手工活动", NewsListTest.title(list, 1));
        assertEquals("读书分享会报名", NewsListTest.title(list, 2));

        // Position 2 is the second row, counting the header at 0.
        list.performItemClick(null, 2, 2);
        Intent row = shadowOf(a).getNextStartedActivity();
        assertEquals(WebNewsContentActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(5, row.getIntExtra("contentType", -1));
        assertEquals("no", row.getStringExtra("mk"));
    }

    @Test
    public void theBannerOpensItsArticleAsJson() {
        ActiveNewsListAcitvity a = Robolectric.buildActivity(ActiveNewsListAcitvity.class, new Intent()).setup().get();
        ListView list = NewsListTest.list(a);
        // The banner is a list header, so exactly one header means it has been built before
        // position 0 is tapped.
        Backend.waitFor(() -> list.getHeaderViewsCount() == 1);

        list.performItemClick(null, 0, 0);
        Intent banner = shadowOf(a).getNextStartedActivity();
        assertEquals(NewNewsContentActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("1141", banner.getStringExtra("newsId"));

        // The banner's link is built from its news id, and it opens as contentType 0, not the 5
        // that rows use.
        assertEquals("http://203.0.113.1/news/main/detail?newsid=1141", banner.getStringExtra("linkUrl"));
        assertEquals(0, banner.getIntExtra("contentType", -1));
    }
}
