/*
 * Drives the live programme detail screen under Robolectric against the local backend. The
 * backend's LiveHandler holds the comments and votes that several assertions read back. Before
 * each test, start() fetches that handler and logs the user out by setting Constant.userId to 0.
 * Most tests open the screen through LiveTestData.detail, which returns only once the programme
 * name is filled. They then click views and check the started intents, toasts and texts, and the
 * comments stored on the server. Expected vote totals and latest comments come from the handler's
 * data rather than fixed strings, so they follow whatever it seeds.
 */
package com.dortazo.wxdl.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvaria.PlayVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stub.server.LiveHandler;

@RunWith(RobolectricTestRunner.class)
public class LiveDetailActivityTest {
    /**
     * Live handler of the backend, used to read stored comments per programme id and each
     * programme's vote.
     */
    private LiveHandler server;

    @Before
    public void start() {
        // Fetched before every test so the assertions can compare the screen with the handler's
        // comment and vote data.
        server = Backend.start().handler(LiveHandler.class);
        // A userId of 0 is what aLoggedOutUserIsSentToLogInInsteadOfCommenting relies on to reach
        // the login screen; tests that post comments or votes set their own id.
        Constant.userId = 0;
    }

    /**
     * Casts the found view to TextView, so an id that is missing or not a text view fails the test
     * with an exception rather than an assertion.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheScheduleWithItsOpenVoteAndLatestCommentAlsoAfterAReload() {
        // Opens today's schedule of programme 102 and returns once its name is shown.
        LiveDetailActivityT activity = LiveTestData.detail("102");
        assertEquals("午间新闻", text(activity, R.id.live_detail_name));
        assertEquals("10:00-15:59", text(activity, R.id.live_detail_time));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_detail_vote_layout).getVisibility());
        // The expected label is built from the live vote counters, e.g. counters 3, 5 and 2 give
        // the prefix followed by 10.
        String total = "已有投票：" + votes();
        assertEquals(total, text(activity, R.id.live_detail_vote_count));
        List<JsonObject> comments = server.comments.get("102");
        // The last stored comment counts as the latest, so programme 102 must have at least one
        // comment or get(-1) throws.
        JsonObject latest = comments.get(comments.size() - 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_detail_comm_panel).getVisibility());
        assertEquals(latest.get("message").getAsString(), text(activity, R.id.live_detail_comm_content));
        // the programme's picture is fetched into the image cache
        Backend.waitFor(() -> new File(Constant.IMAGE_CACHE_DIR, "liveon" + LiveTestData.schedule("102")).length() > 0);

        // back from the comment screen with a new comment: the schedule loads again
        activity.findViewById(R.id.btn_live_detail_comment).performClick();
        // The comment button must have started LiveCommentActivity for programme 102; reading the
        // intent also removes it from the shadow's queue.
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("102", comment.getStringExtra("programId"));
        // Posts a comment directly to the backend under user 1002, so the reload triggered next
        // has a new latest comment to show.
        HttpConnUtil.getHttpContent(Constant.URL + "?method=SaveComent&type=2&relateId=102&userId=1002&comment=reload");
        // Delivering RESULT_OK for that intent makes the screen reload, and waitFor polls until
        // the latest comment reads "reload".
        shadowOf(activity).receiveResult(comment, Activity.RESULT_OK, null);
        Backend.waitFor(() -> "reload".equals(text(activity, R.id.live_detail_comm_content)));
        // After the reload the vote total must be unchanged, so reloading must not add the counts
        // a second time.
        assertEquals(total, text(activity, R.id.live_detail_vote_count));
    }

    /**
     * Sums the counter of every option in programme 102's vote; a vote without an "options" array
     * makes this throw.
     */
    private int votes() {
        JsonObject vote = server.voteOf("102");
        int sum = 0;
        for (JsonElement o : vote.getAsJsonArray("options")) sum += o.getAsJsonObject().get("counter").getAsInt();
        return sum;
    }

    @Test
    public void anUnknownProgrammeShowsTheServersMessage() {
        // A schedule id the backend does not know, so the screen can only show the message the
        // server returns.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivityT.class)
                .putExtra("programScheduleId", "999-20200101").putExtra("programType", 0);
        // No wait for a name here, since none ever loads; the test passes once the toast shows the
        // server's text.
        Robolectric.buildActivity(LiveDetailActivityT.class, it).setup();
        Backend.waitFor(() -> "节目不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tappingThePictureOpensThePlayerOnTheStream() {
        LiveDetailActivityT activity = LiveTestData.detail("301");
        // Programme 301 has no vote, so the vote block stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.live_detail_vote_layout).getVisibility());
        // Tapping the picture must start the player with the stream address, the title and the
        // programme id, under the extra keys spelled exactly as asserted.
        activity.findViewById(R.id.live_detail_img_layout).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://video.dl.example/live/ch3_500k_.m3u8", play.getStringExtra("VIDEO_URL"));
        assertEquals("体育快讯", play.getStringExtra("voidTitle"));
        assertEquals("301", play.getStringExtra("VIDEO_ID"));
    }

    @Test
    public void theInlineBoxPostsTheTypedCommentAndShowsIt() {
        // Logged in as 1001, so the comment button opens the inline box instead of the login
        // screen.
        Constant.userId = 1001;
        LiveDetailActivityT activity = LiveTestData.detail("201");
        activity.findViewById(R.id.live_detail_comment).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_content_buttom_submit_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.news_content_buttom_submit_layout_edittext)).setText("讲得清楚");
        activity.findViewById(R.id.news_content_buttom_submit_layout_submit).performClick();
        // The screen first shows the new comment as its latest, and only then is the server's copy
        // checked.
        Backend.waitFor(() -> "讲得清楚".equals(text(activity, R.id.live_detail_comm_content)));
        List<JsonObject> comments = server.comments.get("201");
        assertEquals("讲得清楚", comments.get(comments.size() - 1).get("message").getAsString());
        // The stored userId proves the post carried the logged-in id.
        assertEquals("1001", comments.get(comments.size() - 1).get("userId").getAsString());
    }

    @Test
    public void aLoggedOutUserIsSentToLogInInsteadOfCommenting() {
        // userId is still 0 from start(), so this is the logged-out path.
        LiveDetailActivityT activity = LiveTestData.detail("201");
        activity.findViewById(R.id.live_detail_comment).performClick();
        assertEquals("com.dortazo.wxdl.personal.activity.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The inline box must stay hidden when login is started instead.
        assertEquals(View.GONE, activity.findViewById(R.id.news_content_buttom_submit_layout).getVisibility());
    }

    @Test
    public void followingAColumnListsItUnderFollowedUntilDropped() {
        LiveDetailActivityT activity = LiveTestData.detail("202");
        activity.findViewById(R.id.live_detail_favourite).performClick();
        // Following is confirmed only by this toast, so waitFor polls until it appears.
        Backend.waitFor(() -> "栏目关注成功!".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh listing screen is expected to show exactly one followed entry, so only this
        // column may be stored.
        LivesActivity lives = Robolectric.buildActivity(LivesActivity.class).setup().get();
        lives.findViewById(R.id.live_tab_focus).performClick();
        ListView list = lives.findViewById(R.id.live_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("健康生活", ((LiveModel) list.getAdapter().getItem(0)).getTitle());
        // Following works by column: the item opens the detail screen with column id "12" and
        // TYPE_FOCUS instead of a dated schedule id.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(lives).getNextStartedActivity();
        assertEquals("12", next.getStringExtra("programScheduleId"));
        assertEquals(LiveDetailActivityT.TYPE_FOCUS, next.getIntExtra("programType", -1));
        // A long press on the same entry opens the column's introduction page instead.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        next = shadowOf(lives).getNextStartedActivity();
        assertEquals(LiveIntroductionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("programId"));

        // A second click on the same button unfollows, and its toast is checked without waiting.
        activity.findViewById(R.id.live_detail_favourite).performClick();
        assertEquals("栏目关注已经取消!", ShadowToast.getTextOfLatestToast());
        // Unfollowing must also leave the local LIVE table empty.
        Cursor cursor = new DatabaseHelper(activity).getWritableDatabase().rawQuery("select * from LIVE", null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void aFollowedColumnOpensItsCurrentProgramme() {
        // Opens by column id "13" with TYPE_FOCUS, and the screen must resolve it to the programme
        // now on air.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivityT.class)
                .putExtra("programScheduleId", "13").putExtra("programType", LiveDetailActivityT.TYPE_FOCUS);
        LiveDetailActivityT activity = Robolectric.buildActivity(LiveDetailActivityT.class, it).setup().get();
        Backend.waitFor(() -> "体育快讯".equals(text(activity, R.id.live_detail_name)));
    }

    @Test
    public void aProgrammeIsSharedUnlessItHasAVote() {
        // Programme 102 has a vote, so sharing is refused with a toast and nothing is started.
        LiveDetailActivityT voted = LiveTestData.detail("102");
        voted.findViewById(R.id.live_detail_share).performClick();
        assertEquals("投票不支持分享", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(voted).getNextStartedActivity());

        LiveDetailActivityT activity = LiveTestData.detail("202");
        activity.findViewById(R.id.live_detail_share).performClick();
        // Sharing starts a chooser, and the actual send intent is carried inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must contain both the channel and programme phrase and the app's
        // download address.
        assertTrue(text.contains("生活频道 的 美食天天见") && text.contains(Constant.DOWNLOAD_URL));
    }
}
