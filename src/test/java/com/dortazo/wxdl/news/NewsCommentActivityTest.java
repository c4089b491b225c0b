/*
 * Tests NewsCommentActivity, opened as the article's comment button opens it. The tests cover
 * paging comments newest first, replying to a floor when logged in, and the checks made before
 * posting. Each test starts the stub backend, keeps its NewsHandler to inspect posted comments,
 * and begins logged out with userId 0. list and message read the list and a row's text through the
 * adapter, building a new row view on each call.
 */
package com.dortazo.wxdl.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.model.NewsCommentModel;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.NewsHandler;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentActivityTest {
    /**
     * The stub handler; its comments list records each posted comment as JSON.
     */
    private NewsHandler server;

    @Before
    public void loggedOut() {
        server = Backend.start().handler(NewsHandler.class);
        Constant.userId = 0;
    }

    /** Opened as the article screen's comment button opens it. */
    static NewsCommentActivity open(String newsId) {
        Intent intent = new Intent().putExtra("newsId", newsId).putExtra("title", "新港区码头二期工程开工")
                .putExtra("contentType", 0);
        return Robolectric.buildActivity(NewsCommentActivity.class, intent).setup().get();
    }

    static ListView list(NewsCommentActivity a) {
        return (ListView) a.findViewById(R.id.news_comment_headlistvieww);
    }

    /**
     * Returns null when the built row has no content text view, so callers can poll until a
     * comment row sits at the position.
     */
    static String message(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView text = (TextView) row.findViewById(R.id.news_comment_item_content);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void showsTheNewestCommentsAndPagesUntilTheLast() {
        NewsCommentActivity a = open("101");
        ListView list = list(a);
        // 12 comments, 10 a page, newest first; scrolling to the end asks for the second, last page
        Backend.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 10);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        int total = list.getAdapter().getCount();
        // Reports the last five rows as visible, which is scrolled to the end: with a total of 12
        // the first visible row is 7.
        scroll.onScroll(list, total - 5, 5, total);
        // The position comes first and the idle state second, as a real scroll ending at the
        // bottom delivers them.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 12);
        assertEquals("第12条评论：期待早日建成。", message(list, 0));
        // Newest first: comment 12 is at the top and comment 1 at position 11.
        assertEquals("第1条评论：期待早日建成。", message(list, 11));
        // the "more" footer is gone after the last page: only the spacer stays
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void repliesToAFloorWhenLoggedIn() {
        Constant.userId = 1001;
        Constant.nickname = "海边的风";
        NewsCommentActivity a = open("102");
        ListView list = list(a);
        Backend.waitFor(() -> message(list, 0) != null);

        // The top comment's floor is read before replying so that the posted reply's fid can be
        // compared with it.
        String floor = ((NewsCommentModel.NewsCommentList.CommentFirstItem) list.getAdapter().getItem(0)).getFloor();
        list.getAdapter().getView(0, null, list).findViewById(R.id.news_comment_item_reply).performClick();
        // Runs pending main-looper work so that the submit bar shown by the reply tap is visible
        // before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.news_comment_submitbar).getVisibility());
        ((EditText) a.findViewById(R.id.news_comment_edit)).setText("同感");
        a.findViewById(R.id.news_comment_submit).performClick();
        Backend.waitFor(() -> "评论回复成功!".equals(ShadowToast.getTextOfLatestToast()));
        Backend.waitFor(() -> "同感".equals(message(list, 0)));

        // The last entry in the server's comments is the reply just posted.
        JsonObject reply = server.comments.get(server.comments.size() - 1).getAsJsonObject();
        assertEquals(floor, reply.get("fid").getAsString());
        assertEquals("海边的风", reply.get("uname").getAsString());
    }

    @Test
    public void refusesAnEmptyOrOverlongCommentAndAsksALoggedOutUserToLogIn() {
        NewsCommentActivity a = open("103");
        // userId is still 0 from setup, so submitting asks the user to log in and starts
        // LoginActivity before any content check.
        a.findViewById(R.id.news_comment_submit).performClick();
        assertEquals("登录后才可以发表评论", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Constant.userId = 1001;
        a.findViewById(R.id.news_comment_submit).performClick();
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
        StringBuilder tooLong = new StringBuilder();
        // Builds a 496-character comment, which the test expects to be refused with the
        // 500-character limit message.
        for (int i = 0; i < 496; i++) tooLong.append('字');
        ((EditText) a.findViewById(R.id.news_comment_edit)).setText(tooLong);
        a.findViewById(R.id.news_comment_submit).performClick();
        assertEquals("输入内容不能超过500字", ShadowToast.getTextOfLatestToast());
        // the sofa shows while an item has no comments yet
        Backend.waitFor(() -> a.findViewById(R.id.news_comment_safa).getVisibility() == View.VISIBLE);
    }
}
