/*
 * Opens DisclosureDetailActivity with a report model fetched the way the home list gets it,
 * against the stub DisclosureHandler whose comments list records what the screen posts. Helpers
 * read the pull-to-refresh wrapper's inner list and skip its header and footer rows. The tests
 * cover reading and sharing a report, posting a comment and then a reply while logged in, and
 * being sent to login when logged out.
 */
package com.dortazo.wxdl.disclosure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.disclosure.activity.DisclosureDetailActivity;
import com.dortazo.wxdl.disclosure.http.RestService;
import com.dortazo.wxdl.disclosure.model.DisclosureComment.Comment;
import com.dortazo.wxdl.disclosure.model.DisclosureModel;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.DisclosureHandler;
import stub.server.Seed;

@RunWith(RobolectricTestRunner.class)
public class DisclosureDetailActivityTest {
    /**
     * Its comments list holds what the screen posted, so tests check stored fields such as topid
     * there.
     */
    private DisclosureHandler server;

    @Before
    public void start() {
        // Runs before each test so report() and the screen both reach this stub.
        server = Backend.start().handler(DisclosureHandler.class);
    }

    /** The report as the home list hands it on. */
    static DisclosureModel report(String cateid, String id) {
        // Calls the service directly for page 1 of the category and returns the report with the
        // matching id; a report not on page 1 fails with an AssertionError.
        for (DisclosureModel m : RestService.getMainDislosureList(1, cateid).getData().getList()) {
            if (m.getDisclose_id().equals(id)) return m;
        }
        throw new AssertionError("no report " + id);
    }

    private static DisclosureDetailActivity open(DisclosureModel model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisclosureDetailActivity.class)
                .putExtra(DisclosureDetailActivity.BUNDLE_DISCLOSURE_MODEL, model);
        return Robolectric.buildActivity(DisclosureDetailActivity.class, intent).setup().get();
    }

    private static ListView list(DisclosureDetailActivity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.disclosure_detail_list1)).getRefreshableView();
    }

    /**
     * i counts data rows only; the list's own positions start after its header views.
     */
    private static Comment row(ListView list, int i) {
        return (Comment) list.getItemAtPosition(list.getHeaderViewsCount() + i);
    }

    /**
     * The number of data rows, leaving out headers and footers.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void submit(DisclosureDetailActivity screen, String text) {
        // The first edit box is tapped before text goes into the second one and submit is pressed,
        // and the tests keep this order.
        screen.findViewById(R.id.disclosure_comment_edit0).performClick();
        ((EditText) screen.findViewById(R.id.disclosure_comment_edit1)).setText(text);
        screen.findViewById(R.id.disclosure_comment_submit1).performClick();
    }

    @Test
    public void readsAReportWithItsRepliesAndSharesIt() {
        DisclosureDetailActivity screen = open(report("1", "100"));
        ListView list = list(screen);
        // The report has two top-level comments; the reply is nested as a child of the second, not
        // counted as a row.
        Backend.waitFor(() -> rows(list) == 2);
        assertEquals("人行道被车辆占满", ((TextView) screen.findViewById(R.id.disclosure_list_detail_title)).getText().toString());
        assertEquals("已经打过热线了", row(list, 0).getMessage());
        assertEquals("谢谢关注", row(list, 1).getChild().get(0).getMessage());
        // The count label adds replies, so two comments plus one reply read as 3.
        Backend.waitFor(() -> "共3条评论".equals(((TextView) screen.findViewById(R.id.comment_size)).getText().toString()));

        screen.findViewById(R.id.disclosure_share1).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must carry the share path for report 100.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("disclosure/main/share?id=100"));
    }

    @Test
    public void commentsOnTheReportAndRepliesToAComment() {
        // Both fields are static, so a logged-in user is set before the screen opens.
        Constant.userId = 1002;
        Constant.userName = "晨跑的人";
        DisclosureDetailActivity screen = open(report("1", "97"));
        ListView list = list(screen);
        submit(screen, "路口该装个提示牌");
        // Posting is asynchronous; one row appears once the stub has stored the comment and the
        // list reloads.
        Backend.waitFor(() -> rows(list) == 1);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        Comment mine = row(list, 0);
        assertEquals("路口该装个提示牌", mine.getMessage());
        // A top-level comment has topid "0".
        assertEquals("0", mine.getTopid());

        // The row view is built through the adapter so its reply button can be tapped without
        // laying out the list.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        first.findViewById(R.id.comment_item_replay).performClick();
        // The tap's work is posted, so it must run before the reply is submitted.
        ShadowLooper.idleMainLooper();
        submit(screen, "同意");
        // The reply is waited for under the first row's children; getChild is checked for null
        // before its size.
        Backend.waitFor(() -> row(list, 0).getChild() != null && row(list, 0).getChild().size() == 1);
        JsonObject reply = Seed.find(server.comments, "message", "同意");
        // The stored reply points at the parent comment's cid and at report 97.
        assertEquals(mine.getCid(), reply.get("topid").getAsString());
        assertEquals("97", reply.get("disclose_id").getAsString());
        // The comment count reads 2: the comment plus its reply.
        Backend.waitFor(() -> "2".equals(((TextView) screen.findViewById(R.id.news_content_pinglun_num)).getText().toString()));
    }

    @Test
    public void aLoggedOutCommentAsksToLogIn() {
        // Zero user id means logged out, so submitting must start LoginActivity.
        Constant.userId = 0;
        DisclosureDetailActivity screen = open(report("1", "96"));
        submit(screen, "想说两句");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // No comment is stored for report 96.
        assertEquals(0, Seed.where(server.comments, "disclose_id", "96").size());
    }
}
