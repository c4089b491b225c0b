/*
 * Robolectric tests of the video news screens: the channel list with its banner and rows of
 * videos, a video's details, favouriting, and title search. Each test starts the stub backend and
 * sets the static Constant.userId to 0; the favourites test then sets its own user. Screens load
 * asynchronously, so each check first waits through Backend.waitFor on a visible result before
 * reading views. openVideos and openDetails build the activities with the extras the app's own
 * callers pass.
 */
package com.dortazo.wxdl.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.video.VideoNewsActivity;
import com.dortazo.wxdl.news.video.VideoNewsDetailsActivity;
import com.dortazo.wxdl.news.video.VideoNewsModel;
import com.dortazo.wxdl.news.video.VideoNewsSearchResultActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.widget.SlowGallery;
import com.telvaria.PlayVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.NewsHandler;

@RunWith(RobolectricTestRunner.class)
public class VideoNewsTest {
    private NewsHandler server;

    @Before
    public void started() {
        server = Backend.start().handler(NewsHandler.class);
        Constant.userId = 0;
    }

    static VideoNewsActivity openVideos() {
        // the home page's "video" icon opens it with no extras
        return Robolectric.buildActivity(VideoNewsActivity.class, new Intent()).setup().get();
    }

    @Test
    public void showsTheFirstChannelsVideosThreeARowWithItsBannerAndPlaysATappedOne() {
        VideoNewsActivity a = openVideos();
        ListView list = NewsListTest.list(a.findViewById(R.id.video_news_list_pull_to_refresh));
        // The adapter can still be null while the first load is pending. Header and footer rows
        // are removed, so 2 means two rows of videos.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 2);
        LinearLayout channels = (LinearLayout) a.findViewById(R.id.video_news_channel_list);
        assertEquals(2, channels.getChildCount());
        assertEquals("资讯", ((TextView) channels.getChildAt(0).findViewById(R.id.top_cursor_item_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_news_recommend).getVisibility());

        // 4 videos: a full row of 3 and a row with the fourth alone
        View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("跨海大桥夜景", ((TextView) second.findViewById(R.id.video_news_list_item_title)).getText().toString());
        // That row holds only the fourth video, so its middle slot is hidden.
        assertEquals(View.GONE, second.findViewById(R.id.rl_middle).getVisibility());
        // The left slot of this row holds video 504.
        second.findViewById(R.id.rl_left).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://video.example/504.mp4", play.getStringExtra("VIDEO_URL"));
        // The tap is also reported to the stub as a click under key 2/504.
        Backend.waitFor(() -> server.clicks.containsKey("2/504"));

        // the banner opens the video's details
        SlowGallery banner = (SlowGallery) a.findViewById(R.id.video_news_recommend_group);
        // Banner position 0 is video 501. Tapping it opens the details screen with the whole model
        // as an extra instead of playing the video.
        banner.performItemClick(null, 0, 0);
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoNewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("http://newip.example/news/main/video?id=501", ((VideoNewsModel) details.getSerializableExtra("model")).getLink());
    }

    /**
     * Builds the model the details screen receives, with an id-based link and a fixed title.
     * Source, length and related videos are expected to come from the server.
     */
    static VideoNewsDetailsActivity openDetails(String id) {
        VideoNewsModel model = new VideoNewsModel();
        model.setVideonews_id(id);
        model.setTitle("港区航拍");
        model.setLink("http://newip.example/news/main/video?id=" + id);
        return Robolectric.buildActivity(VideoNewsDetailsActivity.class, new Intent().putExtra("model", model)).setup().get();
    }

    @Test
    public void showsAVideosDetailsAndRelatedVideosAndPlaysIt() {
        VideoNewsDetailsActivity a = openDetails("501");
        TextView src = (TextView) a.findViewById(R.id.video_news_details_src);
        // The source text appears only after the details answer arrives, so the length and related
        // checks below read loaded data.
        Backend.waitFor(() -> "新闻中心".equals(src.getText().toString()));
        assertEquals("01:20", ((TextView) a.findViewById(R.id.video_news_details_length)).getText().toString());
        LinearLayout related = (LinearLayout) a.findViewById(R.id.video_news_details_related);
        assertEquals(1, related.getChildCount());
        assertEquals("地铁试运行现场", ((TextView) related.getChildAt(0).findViewById(R.id.video_news_details_related_title)).getText().toString());

        // Tapping the cover image plays the video, passing both its URL and its id.
        a.findViewById(R.id.video_news_details_img_bg).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals("http://video.example/501.mp4", play.getStringExtra("VIDEO_URL"));
        assertEquals("501", play.getStringExtra("VIDEO_ID"));
    }

    @Test
    public void aVideoFavouritedBeforeShowsAsFavouriteAndCanBeRemoved() {
        // Favouriting needs a logged-in user. The stub keys favourites by user id and video id, as
        // in 1001/502.
        Constant.userId = 1001;
        VideoNewsDetailsActivity first = openDetails("502");
        Backend.waitFor(() -> "新闻中心".equals(((TextView) first.findViewById(R.id.video_news_details_src)).getText().toString()));
        first.findViewById(R.id.video_news_details_favourite).performClick();
        Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, server.favourites.containsKey("1001/502"));

        // A second screen for the same video must learn from the server that 502 is already a
        // favourite, so the same button now removes it.
        VideoNewsDetailsActivity again = openDetails("502");
        Backend.waitFor(() -> "新闻中心".equals(((TextView) again.findViewById(R.id.video_news_details_src)).getText().toString()));
        again.findViewById(R.id.video_news_details_favourite).performClick();
        Backend.waitFor(() -> "已经取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, server.favourites.containsKey("1001/502"));
    }

    @Test
    public void searchesVideosByTitleFromTheTitleBar() {
        VideoNewsActivity a = openVideos();
        // The search button is pressed only after the channels have loaded.
        Backend.waitFor(() -> ((LinearLayout) a.findViewById(R.id.video_news_channel_list)).getChildCount() == 2);
        a.findViewById(R.id.right_btn).performClick();
        // The search box lives in a popup window, read as the application's latest popup.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.live_search_edit)).setText("地铁");
        pop.findViewById(R.id.live_do_search).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        // The search screen receives the typed text under the key extra.
        assertEquals("地铁", search.getStringExtra("key"));

        VideoNewsSearchResultActivity results = Robolectric.buildActivity(VideoNewsSearchResultActivity.class, search).setup().get();
        ListView list = (ListView) results.findViewById(R.id.video_news_search_result_list);
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("地铁试运行现场", ((TextView) row.findViewById(R.id.video_news_list_item_title)).getText().toString());
        // "all" and the two video channels stored by the video screen
        LinearLayout channels = (LinearLayout) results.findViewById(R.id.video_news_search_result_channel);
        assertEquals(3, channels.getChildCount());
        // Channel buttons show a bracketed count after the name. The regex cuts everything from
        // the first opening bracket on.
        assertEquals("资讯", ((Button) channels.getChildAt(1)).getText().toString().replaceAll("\\(.*", ""));

        Intent none = new Intent().putExtra("key", "没有这个");
        Robolectric.buildActivity(VideoNewsSearchResultActivity.class, none).setup();
        // A keyword with no match ends with the shared no-data toast.
        Backend.waitFor(() -> Constant.NetworkFeedback.NO_DATA.getValue().equals(ShadowToast.getTextOfLatestToast()));
    }
}
