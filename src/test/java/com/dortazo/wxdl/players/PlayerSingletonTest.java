/*
 * Robolectric tests of PlayerSingleton playing a live radio stream. Each tap toggles between play
 * and pause. A tap also starts or stops FloatWindowService and posts notification 200, and that
 * notification's button broadcasts drive the same player. Because the player is a process-wide
 * singleton, setUp clears its notification manager before each test and stop() runs after each
 * test. ShadowMediaPlayer only knows STREAM through the media info registered in setUp.
 */
package com.dortazo.wxdl.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.telvaria.PlayerSingleton;
import com.telvaria.PlayerSingletonBroadcastReceiver;
import com.telvaria.floatView.FloatWindowService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerSingletonTest {
    private static final String STREAM = "http://radio.dl.example/live/fm1.m3u8";
    private Application app;
    private PlayerSingleton player;
    private String json;

    @Before
    public void radio() {
        app = RuntimeEnvironment.getApplication();
        // MediaInfo(600000, 0) gives the stream a duration of 600000 ms and no preparation delay,
        // so preparing it finishes at once under the shadow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(600000, 0));
        player = PlayerSingleton.getInstance();
        player.mNotificationManager = null; // the singleton outlives each test's application
        // These are the same keys that PlayVideoActivity gets as intent extras, sent here as one
        // JSON string. isLive is true.
        JSONObject o = new JSONObject();
        o.put("VIDEO_URL", STREAM);
        o.put("voidTitle", "交通广播");
        o.put("oneTitle", "广播");
        o.put("twoTitle", "FM1");
        o.put("isLive", true);
        o.put("videoId", "fm1");
        json = o.toJSONString();
    }

    @After
    public void stop() {
        player.stop();
    }

    /** A tap on a radio row: the list calls playUrl from a new thread. */
    private void tap() throws InterruptedException {
        // The thread is joined and then the main looper is idled, so anything playUrl queued on
        // the main thread has run before the checks.
        Thread t = new Thread(() -> player.playUrl(json, app));
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aTapPlaysTheStreamInTheBackgroundAndTheNextPausesThenPlaysAgain() throws Exception {
        tap();
        assertTrue(player.isPlay);
        assertTrue(player.getMediaPlayer().isPlaying());
        // getNextStartedService consumes the recorded start. The stop check below reads its own
        // separate queue.
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(shadowOf(notifications()).getNotification(200));

        // A second tap with the same JSON pauses the stream rather than restarting it, and a third
        // tap plays it again.
        tap();
        assertFalse(player.isPlay);
        assertFalse(player.getMediaPlayer().isPlaying());
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        tap();
        assertTrue(player.isPlay);
        assertTrue(player.getMediaPlayer().isPlaying());
    }

    @Test
    public void aStreamThatEndsCanBePlayedAgainWithOneTap() throws Exception {
        tap();
        // When the stream ends, isPlay is cleared. A single tap must then start the stream again
        // rather than be treated as a pause.
        shadowOf(player.getMediaPlayer()).invokeCompletionListener();
        assertFalse(player.isPlay);
        tap();
        assertTrue(player.getMediaPlayer().isPlaying());
    }

    @Test
    public void theNotificationsButtonsPauseResumeAndClose() throws Exception {
        tap();
        Intent button = new Intent(PlayerSingletonBroadcastReceiver.ACTION_BUTTON);
        // BUTTON_PALY_ID pauses the stream here because it is playing.
        app.sendBroadcast(button.putExtra(PlayerSingletonBroadcastReceiver.INTENT_BUTTONID_TAG,
                PlayerSingletonBroadcastReceiver.BUTTON_PALY_ID));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlay);
        assertFalse(player.getMediaPlayer().isPlaying());
        // The intent still carries BUTTON_PALY_ID from above, so sending it again plays the
        // stream.
        app.sendBroadcast(button);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getMediaPlayer().isPlaying());

        // putExtra replaces the button id on the same intent. Close releases the player and
        // removes notification 200.
        app.sendBroadcast(button.putExtra(PlayerSingletonBroadcastReceiver.INTENT_BUTTONID_TAG,
                PlayerSingletonBroadcastReceiver.BUTTON_CLOSE_ID));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isNull());
        assertNull(shadowOf(notifications()).getNotification(200));
    }
}
