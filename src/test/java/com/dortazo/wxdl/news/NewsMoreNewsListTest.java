/*
 * Tests the channel list in NewsMoreNewsListActivity and the pager-based NewsContentActivity.
 * openPage starts the article screen with a pager list of three news. The tests check the web page
 * shown, the comment count button, posting a comment, back after posting, and adding and removing
 * a favourite. Results are read from the stub server's handler and the app's SQLite database.
 */
package com.dortazo.wxdl.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.model.NewsModel;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.widget.ObservableWebView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.server.NewsHandler;

@RunWith(RobolectricTestRunner.class)
public class NewsMoreNewsListTest {

    @Before
    public void server() {
        Backend.start();
        // Every test starts logged out; tests that post or favourite set userId themselves.
        Constant.userId = 0;
    }

    @Test
    public void listsTheChannelWithItsAdAndOpensANewsPage() {
        Intent intent = new Intent().putExtra("channelId", "1").putExtra("title", "要闻");
        NewsMoreNewsListActivity a = Robolectric.buildActivity(NewsMoreNewsListActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.news_more_list)).getRefreshableView();
        // 7 news and the channel's ad at position 2
        Backend.waitFor(() -> list.getAdapter().getCount() == 8);
        // The ad takes position 1, so position 2 holds the second news.
        assertEquals(NewsModel.TYPE_AD, ((NewsModel) list.getAdapter().getItem(1)).getType());
        assertEquals("地铁三号线北延段试运行", ((NewsModel) list.getAdapter().getItem(2)).getTitle());

        list.performItemClick(null, 2, 2);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("newsId"));
        // The pager list holds only the 7 news, not the ad.
        assertEquals(7, ((ArrayList<?>) open.getSerializableExtra("NewsModelArrayList")).size());
    }

    static NewsContentActivity openPage(String id) {
        ArrayList<NewsModel> pages = new ArrayList<NewsModel>();
        // Three consecutive ids of type 1 let a news open in the middle of the pager: "102" lands
        // at index 1.
        for (String n : new String[] {"101", "102", "103"}) {
            NewsModel m = new NewsModel();
            m.setNewsId(n);
            m.setTitle("新闻" + n);
            m.setType(1);
            pages.add(m);
        }
        Intent intent = new Intent().putExtra("newsId", id).putExtra("newsTitle", "新闻" + id)
                .putExtra("channelName", "要闻").putExtra("NewsModelArrayList", pages);
        return Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
    }

    static String count(NewsContentActivity a) {
        return ((Button) a.findViewById(R.id.right_two_btn)).getText().toString();
    }

    @Test
    public void showsTheLegacyPageAndPostsAComment() {
        NewsHandler server = Backend.start().handler(NewsHandler.class);
        // The stub's comment count for 102 is read first so that the button text can be compared
        // after one is posted.
        int before = WebNewsContentActivityTest.comments(server, "102");
        NewsContentActivity a = openPage("102");
        // The count button's text starts with the number, followed by the word for comments.
        Backend.waitFor(() -> count(a).startsWith(before + "评论"));
        ViewPager pager = (ViewPager) a.findViewById(R.id.news_content_viewpager);
        assertEquals(1, pager.getCurrentItem());
        ObservableWebView web = (ObservableWebView) pager.findViewById(R.id.news_content_webview);
        // Strips the numbered html file name and anything after it, so only the page's base path
        // is compared.
        assertEquals("http://203.0.113.1/news/Clientview/", web.getOriginalUrl().replaceAll("\\d+\\.html.*", ""));

        // The user logs in only after the page is open, so the comment button is used as a
        // logged-in user.
        Constant.userId = 1001;
        a.findViewById(R.id.news_content_buttom_comment).performClick();
        ((EditText) a.findViewById(R.id.news_content_buttom_submit_layout_edittext)).setText("好消息");
        a.findViewById(R.id.news_content_buttom_submit_layout_submit).performClick();
        Backend.waitFor(() -> count(a).startsWith((before + 1) + "评论"));

        // the count button opens the comment list of this article
        a.findViewById(R.id.right_two_btn).performClick();
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(1, comments.getIntExtra("contentType", -1));
        assertEquals("102", comments.getStringExtra("newsId"));

        // back after posting leaves the page
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(true, a.isFinishing());
    }

    @Test
    public void aFavouriteKeepsTheUsersOwnCopyOfThePageAndTellsTheServer() {
        Constant.userId = 1001;
        NewsContentActivity a = openPage("103");
        a.findViewById(R.id.news_content_buttom_favourite).performClick();
        NewsHandler server = Backend.start().handler(NewsHandler.class);
        Backend.waitFor(() -> server.favourites.containsKey("1001/103"));
        // The favourite is stored in the app's own database as one row with favorite=1 for this
        // user and news id, and its saved page text contains the article's heading.
        SQLiteDatabase db = new DatabaseHelper(a).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT news_context FROM news_context_sztv WHERE favorite=1 AND userId=1001 AND news_id=?",
                new String[] {"103"});
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(true, c.getString(0).contains("冬季供暖全面启动"));
        c.close();

        // A second tap undoes the favourite: the server drops the key and no favourite row for 103
        // remains.
        a.findViewById(R.id.news_content_buttom_favourite).performClick();
        Backend.waitFor(() -> !server.favourites.containsKey("1001/103"));
        Cursor gone = db.rawQuery("SELECT * FROM news_context_sztv WHERE favorite=1 AND news_id=?", new String[] {"103"});
        assertEquals(0, gone.getCount());
        gone.close();
    }
}
