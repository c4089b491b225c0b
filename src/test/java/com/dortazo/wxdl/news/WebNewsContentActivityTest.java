/*
 * Robolectric tests of the article page: the comment count on the title button, swiping between
 * articles, posting comments, favourites, sharing, and articles opened from the activity list.
 * Helpers build the intents the app's lists pass: contentType, linkUrl and an optional
 * NewsModelArrayList of pages to swipe. They also count matching comments held by the stub, so
 * expected counts follow its data instead of fixed numbers. Each test starts the backend and sets
 * Constant.userId to 0 before choosing the user it needs.
 */
package com.dortazo.wxdl.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.model.NewsModel;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.server.NewsHandler;

@RunWith(RobolectricTestRunner.class)
public class WebNewsContentActivityTest {
    /**
     * Article page address; the article id is appended to it.
     */
    static final String SHOW = "http://newip.example/news/main/show?newsid=";
    private NewsHandler server;

    @Before
    public void loggedOut() {
        server = Backend.start().handler(NewsHandler.class);
        Constant.userId = 0;
    }

    /**
     * A text-news model whose show link is SHOW plus its id, matching the linkUrl that
     * openFromList passes.
     */
    static NewsModel news(String id, String title) {
        NewsModel m = new NewsModel();
        m.setType(NewsModel.TYPE_NEWS);
        m.setNewsId(id);
        m.setTitle(title);
        m.setShowlink(SHOW + id);
        return m;
    }

    /** Opened as the channel list opens a row: the row's page and the list's articles to swipe through. */
    static WebNewsContentActivity openFromList(String id, String title) {
        // The swipe list always holds articles 101 and 102, whichever id is opened.
        ArrayList<NewsModel> pages = new ArrayList<NewsModel>();
        pages.add(news("101", "新港区码头二期工程开工"));
        pages.add(news("102", "地铁三号线北延段试运行"));
        Intent intent = new Intent().putExtra("contentType", 0).putExtra("linkUrl", SHOW + id)
                .putExtra("newsTitle", title).putExtra("imageSrc", "").putExtra("NewsModelArrayList", pages);
        return Robolectric.buildActivity(WebNewsContentActivity.class, intent).setup().get();
    }

    /** The comments the server holds for a text article. */
    static int comments(NewsHandler server, String newsId) {
        // Counts only comments whose section is news, newstype is 1 and newsid matches, so
        // comments under another section or type are left out.
        int n = 0;
        for (com.google.gson.JsonElement e : server.comments) {
            com.google.gson.JsonObject c = e.getAsJsonObject();
            if ("news".equals(c.get("section").getAsString()) && "1".equals(c.get("newstype").getAsString())
                    && newsId.equals(c.get("newsid").getAsString())) n++;
        }
        return n;
    }

    /**
     * The title bar's right button shows the comment count followed by 评论.
     */
    static String rightButton(WebNewsContentActivity a) {
        return ((Button) a.findViewById(R.id.right_btn)).getText().toString();
    }

    @Test
    public void showsTheArticlePageWithItsCommentCountAndSwipesToTheNext() {
        WebNewsContentActivity a = openFromList("101", "新港区码头二期工程开工");
        // startsWith lets any text after the count vary. The expected count is re-read from the
        // stub on each poll.
        Backend.waitFor(() -> rightButton(a).startsWith(comments(server, "101") + "评论"));

        ((ViewPager) a.findViewById(R.id.news_content_viewpager)).setCurrentItem(1);
        Backend.waitFor(() -> rightButton(a).startsWith(comments(server, "102") + "评论"));
    }

    @Test
    public void postsACommentWhenLoggedInAndAsksToLogInOtherwise() {
        WebNewsContentActivity a = openFromList("102", "地铁三号线北延段试运行");
        a.findViewById(R.id.news_content_buttom_comment).performClick();
        // With userId 0, the comment button shows a login toast and starts LoginActivity instead
        // of opening the input box.
        assertEquals("登录后才可以发表评论", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Constant.userId = 1001;
        Constant.nickname = "海边的风";
        // The count is taken before posting, so the final check holds whatever comments the stub
        // already had.
        int before = comments(server, "102");
        a.findViewById(R.id.news_content_buttom_comment).performClick();
        a.findViewById(R.id.news_content_buttom_submit_layout_submit).performClick();
        // An empty box is refused at once with a toast, without waiting on the server.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.news_content_buttom_comment).performClick();
        ((EditText) a.findViewById(R.id.news_content_buttom_submit_layout_edittext)).setText("早日开通");
        a.findViewById(R.id.news_content_buttom_submit_layout_submit).performClick();
        Backend.waitFor(() -> "评论发表成功!".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful post, the button's count must rise by exactly one.
        Backend.waitFor(() -> rightButton(a).startsWith((before + 1) + "评论"));
    }

    @Test
    public void favouritesAndUnfavouritesTheArticleForTheUser() {
        // Opened without a swipe list but with a newsId extra, as a feed entry opens an article.
        Constant.userId = 1001;
        // opened as a home-page feed entry opens an article
        Intent intent = new Intent().putExtra("linkUrl", SHOW + "104").putExtra("contentType", 0)
                .putExtra("newsId", "104").putExtra("newsTitle", "图书馆新馆开放预约");
        WebNewsContentActivity a = Robolectric.buildActivity(WebNewsContentActivity.class, intent).setup().get();

        a.findViewById(R.id.news_content_buttom_favourite).performClick();
        Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stub records the favourite under the user/article key, together with the article's
        // title.
        assertEquals("图书馆新馆开放预约", server.favourites.get("1001/104").get("title"));

        a.findViewById(R.id.news_content_buttom_favourite).performClick();
        Backend.waitFor(() -> "已经取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // A second press on the same button removes the favourite.
        assertFalse(server.favourites.containsKey("1001/104"));
    }

    @Test
    public void sharesTheTitleWithTheSharePageLink() {
        WebNewsContentActivity a = openFromList("101", "新港区码头二期工程开工");
        a.findViewById(R.id.news_content_buttom_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The share button starts a chooser, and the send intent sits in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("新港区码头二期工程开工"));
        // The shared link is the show link with &share=1 appended.
        assertTrue(text, text.contains(SHOW + "101&share=1"));
    }

    @Test
    public void anActivityArticleTakesItsCommentsUnderActivities() {
        Constant.userId = 1001;
        Constant.nickname = "海边的风";
        ArrayList<NewsModel> pages = new ArrayList<NewsModel>();
        pages.add(news("1142", "读书分享会报名"));
        // as the activity list opens a row
        Intent intent = new Intent().putExtra("contentType", 5).putExtra("linkUrl", SHOW + "1142")
                .putExtra("NewsModelArrayList", pages).putExtra("mk", "no");
        WebNewsContentActivity a = Robolectric.buildActivity(WebNewsContentActivity.class, intent).setup().get();
        // Articles opened with contentType 5 hide the favourite button.
        assertEquals(android.view.View.GONE, a.findViewById(R.id.news_content_buttom_favourite).getVisibility());

        a.findViewById(R.id.news_content_buttom_comment).performClick();
        ((EditText) a.findViewById(R.id.news_content_buttom_submit_layout_edittext)).setText("想参加");
        a.findViewById(R.id.news_content_buttom_submit_layout_submit).performClick();
        // Waiting for 1评论 ties the displayed count to the posted comment.
        Backend.waitFor(() -> rightButton(a).startsWith("1评论"));
        com.google.gson.JsonObject posted = server.comments.get(server.comments.size() - 1).getAsJsonObject();
        // A comment on an activity article is sent with section huodong and the page's id.
        assertEquals("huodong", posted.get("section").getAsString());
        assertEquals("1142", posted.get("newsid").getAsString());
    }
}
