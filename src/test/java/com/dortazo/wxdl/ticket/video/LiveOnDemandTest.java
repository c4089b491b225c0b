/*
 * Robolectric tests for live TV and radio channels and the on-demand catalogue. The live screen
 * lists channels from the test backend. A channel opens a seven-day programme screen whose past
 * programmes start the player with a stream URL. The catalogue grid mixes group headers and
 * channel cells. A channel opens an item list that pages in more items when its last row is drawn,
 * and whose share and comment buttons depend on a loaded list and a signed-in user.
 */
package com.dortazo.wxdl.ticket.video;

import static com.dortazo.wxdl.ticket.Screens.list;
import static com.dortazo.wxdl.ticket.Screens.logIn;
import static com.dortazo.wxdl.ticket.Screens.row;
import static com.dortazo.wxdl.ticket.Screens.start;
import static com.dortazo.wxdl.ticket.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.telvaria.PlayVideoActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Live TV and radio channels and programmes; the on-demand catalogue, items and comments. */
@RunWith(RobolectricTestRunner.class)
public class LiveOnDemandTest {

    @Before
    public void setUp() {
        Backend.start();
        // Clears the static user id so the comment tests start signed out.
        Constant.userId = 0;
    }

    @Test
    public void listsTvAndRadioChannelsAndPlaysAPastProgramme() {
        FramgnetManagenLive live = Robolectric.buildActivity(FramgnetManagenLive.class).setup().get();
        // The live screen's pull-to-refresh list fills with the two TV channels after the first
        // load.
        Backend.waitFor(() -> list(live).getAdapter().getCount() == 2);
        assertEquals("新闻综合频道", text(row(list(live), 0), R.id.tv_title));
        assertEquals("06:00-24:00", text(row(list(live), 0), R.id.tv_time));

        row(list(live), 0).performClick();
        FragmentLiveDetailManagen channel = start(live, FragmentLiveDetailManagen.class);
        ViewGroup days = channel.findViewById(R.id.ll_tabs);
        // Seven day tabs with the last one, index 6, selected; index 5 is the day before it.
        assertEquals(7, days.getChildCount());
        assertTrue(days.getChildAt(6).isSelected());
        // Yesterday: every programme has started, so each can be replayed.
        days.getChildAt(5).performClick();
        // Idling the main looper runs the work the tab click posted, so the new day's request
        // starts before the wait.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.waitFor(() -> list(channel).getAdapter().getCount() == 4);
        assertEquals("早间新闻", text(row(list(channel), 0), R.id.tv_title));
        row(list(channel), 0).performClick();
        Intent play = shadowOf(channel).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        String url = play.getStringExtra("VIDEO_URL");
        // The stream URL is checked only for its shape: the channel path followed by two numbers
        // and ".m3u8".
        assertTrue(url, url.matches("http://live.example/11/\\d+,\\d+\\.m3u8"));

        ((ViewGroup) live.findViewById(R.id.ll_tabs)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.waitFor(() -> list(live).getAdapter().getCount() == 1);
        assertEquals("新闻广播 FM88.8", text(row(list(live), 0), R.id.tv_title));
    }

    @Test
    public void browsesTheCatalogueAndPagesThroughItems() {
        ActivityMovieOnDemand vod = Robolectric.buildActivity(ActivityMovieOnDemand.class).setup().get();
        GridView grid = vod.findViewById(R.id.asset_grid);
        // The grid's adapter is set only after the catalogue loads, so the wait checks for null
        // first.
        Backend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The grid holds a header cell per group and a cell per channel.
        List<View> channels = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // Channel cells have tv_content and header cells have img_head; headers are bracketed
            // so the whole order is checked in one list.
            if (cell.findViewById(R.id.tv_content) != null) {
                channels.add(cell);
                names.add(text(cell, R.id.tv_content));
            } else if (cell.findViewById(R.id.img_head) != null) {
                names.add("[" + text(cell, R.id.tv_title) + "]");
            }
        }
        assertEquals(Arrays.asList("[大连电视台]", "新闻联播", "生活帮", "[大连广播]", "新闻广播", "音乐广播"), names);

        // The first channel cell is "新闻联播", which opens its item list.
        channels.get(0).performClick();
        ActivityMovieOnDemandDetail items = start(vod, ActivityMovieOnDemandDetail.class);
        ListView rows = list(items);
        Backend.waitFor(() -> rows.getAdapter().getCount() > 10);
        // Header views come before the items in the list, so headers(rows) is the position of the
        // first item.
        assertEquals("新闻联播 第1期", text(row(rows, headers(rows)), R.id.tv_title));
        // Showing the loading row asks for page 2, the last one (3 items): paging then stops.
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        // Once page 2 is appended the list holds exactly the header views plus 13 rows.
        Backend.waitFor(() -> rows.getAdapter().getCount() == headers(rows) + 13);

        row(rows, headers(rows)).performClick();
        Intent play = shadowOf(items).getNextStartedActivity();
        assertEquals("http://media.example/vod/5001/1.mp4", play.getStringExtra("VIDEO_URL"));
        assertEquals("101", play.getStringExtra("liveid"));
        // Playing an item stores a played flag in the "MovieOnDemand" preferences under a key
        // built from the item.
        assertTrue(PreferenceUtil.getBoolean(items, "MovieOnDemand", "50011isPlay"));
    }

    private static int headers(ListView list) {
        return list.getHeaderViewsCount();
    }

    @Test
    public void sharesAndCommentsWithALoginCountedInTheTitleButton() {
        // The intent carries the extras the catalogue would send for one channel.
        Intent intent = new Intent().putExtra("url", "http://app.example/vod/tv/life/list.shtml")
                .putExtra("title", "生活帮").putExtra("channelID", "101").putExtra("VDname", "大连电视台").putExtra("type", "video");
        ActivityMovieOnDemandDetail items = Robolectric.buildActivity(ActivityMovieOnDemandDetail.class, intent).setup().get();
        Backend.waitFor(() -> list(items).getAdapter().getCount() >= 4);
        items.findViewById(R.id.news_content_buttom_share).performClick();
        // The share button starts a chooser; the shared text is in the intent it wraps under
        // EXTRA_INTENT.
        Intent shared = shadowOf(items).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("生活帮 我正在使用"));

        items.findViewById(R.id.news_content_buttom_comment).performClick();
        // Signed out, the comment button shows a toast and starts the login screen instead of
        // opening the input.
        assertEquals("登录后才可以发表评论", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(items).getNextStartedActivity().getComponent().getClassName());

        logIn();
        items.findViewById(R.id.news_content_buttom_comment).performClick();
        ((EditText) items.findViewById(R.id.news_content_buttom_submit_layout_edittext)).setText("好看");
        items.findViewById(R.id.news_content_buttom_submit_layout_submit).performClick();
        Backend.waitFor(() -> "评论发表成功!".equals(ShadowToast.getTextOfLatestToast()));
        // After the comment is posted the title button's label shows the new count, "评论(1)".
        Backend.waitFor(() -> "评论(1)".equals(((android.widget.TextView) items.getmRightBtn()).getText().toString()));
    }

    @Test
    public void aFailedLoadSharesAndSubmitsNothing() {
        // The backend has no items at this URL, so the load fails.
        Intent intent = new Intent().putExtra("url", "http://app.example/vod/tv/none/list.shtml").putExtra("title", "无");
        ActivityMovieOnDemandDetail items = Robolectric.buildActivity(ActivityMovieOnDemandDetail.class, intent).setup().get();
        Backend.waitFor(() -> items.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        items.findViewById(R.id.news_content_buttom_share).performClick();
        // With nothing loaded, the share button starts no activity.
        assertEquals(null, shadowOf(items).getNextStartedActivity());
        logIn();
        items.findViewById(R.id.news_content_buttom_comment).performClick();
        ((EditText) items.findViewById(R.id.news_content_buttom_submit_layout_edittext)).setText("好看");
        items.findViewById(R.id.news_content_buttom_submit_layout_submit).performClick();
        // The last dialog is the login's, gone by now: no "submitting" one waits on a crashed task.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aChannelWithoutItemsStopsLoading() {
        // An audio channel whose list exists but has no items.
        Intent intent = new Intent().putExtra("url", "http://app.example/vod/radio/music/list.shtml")
                .putExtra("title", "音乐广播").putExtra("channelID", "201").putExtra("VDname", "大连广播").putExtra("type", "audio");
        ActivityMovieOnDemandDetail items = Robolectric.buildActivity(ActivityMovieOnDemandDetail.class, intent).setup().get();
        Backend.waitFor(() -> items.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        // With no items, the list's empty view shows "暂无数据" once loading has ended.
        assertEquals("暂无数据", text(items, android.R.id.empty));
    }
}
