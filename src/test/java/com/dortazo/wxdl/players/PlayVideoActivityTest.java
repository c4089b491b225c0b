/*
 * Robolectric tests that drive PlayVideoActivity through its ad sequence: the start ad, then the
 * main video, the pause ad on a tap and the end ad. The HTTP calls go to the local server that
 * Backend starts. play() builds the intent the on-demand list sends. view() reaches the shadow of
 * the player's video view, which records the path last set and the completion listener. The tests
 * read that path and fire completion by hand, so they step through the sequence without any real
 * media. The PlayersHandler counts ad requests per node, and that count lives as long as the
 * server does.
 */
package com.dortazo.wxdl.players;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoView;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.telvaria.PlayVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import stub.server.PlayersHandler;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {
    /**
     * The main video's path. Every test checks that playback reaches this path, whether the ads
     * come first or not.
     */
    private static final String VIDEO = "http://video.dl.example/vod/42.mp4";
    /**
     * This is fetched again before each test, but its adRequests counts build up over the whole
     * run.
     */
    private PlayersHandler server;

    @Before
    public void start() {
        server = Backend.start().handler(PlayersHandler.class);
    }

    /** Opened as the on-demand list opens it: with ads of a player node. */
    private static PlayVideoActivity play(String node) {
        // playAd is true only when a node is given, and liveid carries that node. With null the
        // activity has no node to ask ads for.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("VIDEO_URL", VIDEO).putExtra("voidTitle", "海边").putExtra("oneTitle", "点播")
                .putExtra("twoTitle", "纪录片").putExtra("isLive", false).putExtra("videoId", "42")
                .putExtra("playAd", node != null).putExtra("liveid", node);
        // setup() runs the activity's lifecycle through resume, so the player view exists and
        // loading has begun before the test gets the activity.
        return Robolectric.buildActivity(PlayVideoActivity.class, it).setup().get();
    }

    private static ShadowVideoView view(PlayVideoActivity activity) {
        SuperVideoPlayer player = activity.findViewById(R.id.video_player_item_1);
        // The shadow keeps the path that was set and the listener that was registered, and the
        // tests read both back from it.
        return shadowOf((SuperVideoView) player.getSuperVideoView());
    }

    @Test
    public void playsTheStartAdThenTheVideoThenTheEndAdAndShowsThePauseAd() {
        // Taking the count before the call lets the check below hold whatever earlier tests asked
        // for node 101.
        int before = server.adRequests.getOrDefault("101", 0);
        PlayVideoActivity activity = play("101");
        ShadowVideoView video = view(activity);
        // The ad list arrives in the background, so the main looper is idled until the start ad's
        // path is set.
        Backend.waitFor(() -> "http://ad.dl.example/video/start_ch1.mp4".equals(video.getVideoPath()));
        assertEquals(before + 1, (int) server.adRequests.get("101"));

        // The test ends the start ad by firing the listener itself, and the activity should then
        // switch to the main video.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(VIDEO, video.getVideoPath());

        SuperVideoPlayer player = activity.findViewById(R.id.video_player_item_1);
        // The first tap shows the pause ad and the second tap hides it again.
        player.getSuperVideoView().performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_pause_ad).getVisibility());
        player.getSuperVideoView().performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.img_pause_ad).getVisibility());

        // the main video ends at its end: the end ad follows
        video.setDuration(60000);
        // Duration and position are both 60000, so this completion comes at the very end. Compare
        // the last test, where the same event at 30000 resumes the video instead of playing the
        // end ad.
        player.getSuperVideoView().seekTo(60000);
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("http://ad.dl.example/video/end_ch1.mp4", video.getVideoPath());
    }

    @Test
    public void aVideoWithNoStartAdOrNoAdsAtAllStillPlays() {
        // Node 201 and an unknown node both need the ad lookup to finish, so the test waits until
        // the main video is set.
        ShadowVideoView video = view(play("201"));
        Backend.waitFor(() -> VIDEO.equals(video.getVideoPath()));

        ShadowVideoView other = view(play("no-such-node"));
        Backend.waitFor(() -> VIDEO.equals(other.getVideoPath()));

        // With no node the path is already set when setup() returns, so there is no wait here.
        assertEquals(VIDEO, view(play(null)).getVideoPath());
    }

    @Test
    public void aVideoCutShortResumesWhereItStopped() {
        PlayVideoActivity activity = play(null);
        SuperVideoView view = ((SuperVideoPlayer) activity.findViewById(R.id.video_player_item_1)).getSuperVideoView();
        shadowOf(view).setDuration(60000);
        // This stops the video halfway through its 60000 ms, so the completion fired next counts
        // as cut short.
        view.seekTo(30000);
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals(VIDEO, shadowOf(view).getVideoPath());
        // The check expects 30200, which is 200 ms past the point where playback was cut.
        assertEquals(30200, view.getCurrentPosition());
    }
}
