/*
 * Tests voting on programme 102's vote, and the result screen for that vote and for programme 201,
 * which has none. Votes are counted on the backend's LiveHandler, which voteOf reads, so each test
 * compares counters before and after clicking. Voting must count once per user, and logged-out
 * users are sent to log in. The results test recomputes the percentage each row should show from
 * the handler's counters. Each row but the last shows its rounded share, and the last shows
 * whatever remains of 100.
 */
package com.dortazo.wxdl.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;

import stub.server.LiveHandler;

@RunWith(RobolectricTestRunner.class)
public class LiveVoteActivityTest {
    /**
     * Live handler of the backend, read for the vote counters.
     */
    private LiveHandler server;

    @Before
    public void start() {
        server = Backend.start().handler(LiveHandler.class);
    }

    /**
     * Reads the counter of the option at the given index in programme 102's vote, straight from
     * the handler.
     */
    private int counter(int option) {
        return server.voteOf("102").getAsJsonArray("options").get(option).getAsJsonObject().get("counter").getAsInt();
    }

    /**
     * Opens the vote screen with three parallel arrays, in which index i of each array describes
     * the same option, plus the vote id, title and today's schedule id of 102.
     */
    private static LiveVoteActivity vote() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LiveVoteActivity.class)
                .putExtra("voteOptionId", new String[] {"5011", "5012", "5013"})
                .putExtra("voteContent", new String[] {"交通出行", "教育医疗", "房产住房"})
                .putExtra("voteId", "501").putExtra("voteTitle", "你最关心哪类新闻？")
                .putExtra("programScheduleId", LiveTestData.schedule("102"));
        return Robolectric.buildActivity(LiveVoteActivity.class, it).setup().get();
    }

    @Test
    public void votesForTheChosenOptionOnlyOnce() {
        Constant.userId = 1002;
        // Recorded before voting so the increase can be checked exactly.
        int before = counter(1);
        LiveVoteActivity activity = vote();
        assertEquals(activity.getString(R.string.live_vote),
                ((TextView) activity.findViewById(R.id.base_title_text)).getText().toString());
        LinearLayout options = activity.findViewById(R.id.live_vote_choise_layout);
        // Option rows are found by an Integer tag equal to their index, so tag 1 is the same
        // option that counter(1) reads.
        options.findViewWithTag(1).performClick();
        activity.findViewById(R.id.live_vote_submit).performClick();
        Backend.waitFor(() -> "投票成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one vote is added to the chosen option.
        assertEquals(before + 1, counter(1));
        // A successful vote goes on to the result screen.
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveVoteResultActivity.class.getName(), result.getComponent().getClassName());

        // Reopening for the same user shows the already-voted label, and clicking only toasts; the
        // counter stays at before + 1.
        LiveVoteActivity again = vote();
        assertEquals("已投票", ((TextView) again.findViewById(R.id.live_vote_submit)).getText().toString());
        again.findViewById(R.id.live_vote_submit).performClick();
        assertEquals("您已经投过票了哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, counter(1));
    }

    @Test
    public void aLoggedOutVoterIsSentToLogIn() {
        Constant.userId = 0;
        LiveVoteActivity activity = vote();
        activity.findViewById(R.id.live_vote_submit).performClick();
        assertEquals("com.dortazo.wxdl.personal.activity.LoginActivity",
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void resultsShowEachOptionsShareSummingToAHundred() {
        // Option counters are read before the screen opens and serve as the expected data.
        JsonArray options = server.voteOf("102").getAsJsonArray("options");
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LiveVoteResultActivity.class)
                .putExtra("programScheduleId", LiveTestData.schedule("102"));
        LiveVoteResultActivity activity = Robolectric.buildActivity(LiveVoteResultActivity.class, it).setup().get();
        ViewGroup layout = activity.findViewById(R.id.live_vote_result_layout);
        // Rows are added only after the results load.
        Backend.waitFor(() -> layout.getChildCount() > 0);
        int sum = 0;
        for (int i = 0; i < options.size(); i++) sum += options.get(i).getAsJsonObject().get("counter").getAsInt();
        // Each row except the last takes its rounded share from 100, and the last row gets the
        // remainder. For example, counters 1, 1 and 1 give 33, 33 and 34.
        int rest = 100;
        int row = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView percent = layout.getChildAt(i).findViewById(R.id.live_vote_result_percent);
            // Children without a percent view are not option rows and are skipped.
            if (percent == null) continue;
            String expected;
            if (row < options.size() - 1) {
                // DecimalFormat("0") rounds with its default half-even mode, which must match what
                // the screen uses.
                expected = new DecimalFormat("0").format(
                        options.get(row).getAsJsonObject().get("counter").getAsFloat() / sum * 100);
                rest -= Integer.parseInt(expected);
            } else {
                expected = String.valueOf(rest);
            }
            assertEquals(expected + "%", percent.getText().toString());
            row++;
        }
        // Exactly one percent row per option.
        assertEquals(options.size(), row);
    }

    @Test
    public void aProgrammeWithoutAVoteSaysSo() {
        // Programme 201 has no vote, so the result screen can only toast that there is none.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LiveVoteResultActivity.class)
                .putExtra("programScheduleId", LiveTestData.schedule("201"));
        Robolectric.buildActivity(LiveVoteResultActivity.class, it).setup();
        Backend.waitFor(() -> "没有相应的投票信息".equals(ShadowToast.getTextOfLatestToast()));
    }
}
