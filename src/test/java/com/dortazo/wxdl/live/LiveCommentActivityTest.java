/*
 * Tests for a live programme's comment list and its reply screen, run against the stub
 * LiveHandler, whose comments map keeps each programme's comments in the order they were stored.
 * The programme helper builds the intent from which both screens read their programme. The list
 * test compares what the screen shows with that stored list. The reply tests post through the
 * reply screen and then check that list, or check that it is unchanged.
 */
package com.dortazo.wxdl.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.model.NewsCommentModel.NewsCommentList.CommentFirstItem;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.LiveHandler;

@RunWith(RobolectricTestRunner.class)
public class LiveCommentActivityTest {
    private LiveHandler server;

    @Before
    public void start() {
        server = Backend.start().handler(LiveHandler.class);
        // Logged in by default; the refusal test sets 0 to reach the login path.
        Constant.userId = 1001;
    }

    private static Intent programme(Class<? extends Activity> screen, String programId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("programId", programId)
                .putExtra("programName", "节目").putExtra("programTime", "00:00-09:59");
    }

    @Test
    public void listsAllTheProgrammesCommentsNewestFirstOnce() {
        // Read before the screen opens, so its size and last entry are known.
        List<JsonObject> comments = server.comments.get("101");
        LiveCommentActivity activity = Robolectric.buildActivity(LiveCommentActivity.class,
                programme(LiveCommentActivity.class, "101")).setup().visible().get();
        assertEquals(activity.getString(R.string.live_comment),
                ((android.widget.TextView) activity.findViewById(R.id.base_title_text)).getText().toString());
        ListView list = activity.findViewById(R.id.news_comment_headlistvieww);
        // The footer goes away when loading ends, and the row count must then equal the stored
        // comments, so no comment appears twice.
        Backend.waitFor(() -> list.getFooterViewsCount() == 0);
        Backend.waitFor(() -> list.getAdapter().getCount() == comments.size());
        CommentFirstItem first = (CommentFirstItem) list.getAdapter().getItem(0);
        // Newest first: the last stored comment is expected in row 0.
        assertEquals(comments.get(comments.size() - 1).get("message").getAsString(), first.getMessage());
    }

    @Test
    public void aReplyToAFloorIsPostedWithItsFloor() {
        LiveReplyActivity activity = Robolectric.buildActivity(LiveReplyActivity.class,
                programme(LiveReplyActivity.class, "101").putExtra("floor", "1").putExtra("commentType", "2"))
                .setup().get();
        ((EditText) activity.findViewById(R.id.live_reply_edit)).setText("同意楼上");
        activity.findViewById(R.id.right_btn).performClick();
        // A successful reply closes the screen with RESULT_OK.
        Backend.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("评论回复成功!", ShadowToast.getTextOfLatestToast());
        List<JsonObject> comments = server.comments.get("101");
        JsonObject reply = comments.get(comments.size() - 1);
        assertEquals("同意楼上", reply.get("message").getAsString());
        // The stored reply keeps the floor it answers in replyTo.
        assertEquals("1", reply.get("replyTo").getAsString());
    }

    @Test
    public void aReplyIsRefusedWhenEmptyLoggedOutOrToAMissingFloor() {
        int before = server.comments.get("101").size();
        LiveReplyActivity activity = Robolectric.buildActivity(LiveReplyActivity.class,
                programme(LiveReplyActivity.class, "101").putExtra("floor", "99").putExtra("commentType", "2"))
                .setup().get();
        // Empty text is refused on the screen itself, so the toast is read without waiting.
        activity.findViewById(R.id.right_btn).performClick();
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.live_reply_edit)).setText("回复");
        activity.findViewById(R.id.right_btn).performClick();
        // Floor 99 has no comment; the server's refusal comes back asynchronously, hence the wait.
        Backend.waitFor(() -> "回复的评论不存在".equals(ShadowToast.getTextOfLatestToast()));

        // Once logged out, the tap opens the app's login screen instead of posting.
        Constant.userId = 0;
        activity.findViewById(R.id.right_btn).performClick();
        assertEquals("com.dortazo.wxdl.personal.activity.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // None of the three attempts stored a comment.
        assertEquals(before, server.comments.get("101").size());
    }
}
