/*
 * Tests the native player on LiveDetailActivityT, with Robolectric shadows replacing
 * Util.getCPUType and PlayerControlAPI's isPlaying, start and pause. Both shadows keep static
 * fields that the tests set and read directly. programme opens today's schedule for channel 301
 * and waits for its loading dialog to close. The codec tests choose a CPU type, accept the
 * download offer and check the progress dialog, files and toasts; the last two tests drive player
 * status callbacks and phone call states and watch the playing flag.
 */
package com.dortazo.wxdl.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.dortazo.wxdl.live.LiveDetailActivityT;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.prilerex.tplayer.PlayerControlAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivityT;
import org.libsdl.app.Util;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The native player on the programme screen. The device's side stands in here: its CPU kind
 * (ShadowCpu) and the native player library (ShadowNativePlayer, playing or not).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativePlayerTest.ShadowCpu.class, NativePlayerTest.ShadowNativePlayer.class},
        instrumentedPackages = {"org.libsdl.app", "com.prilerex.tplayer"})
public class NativePlayerTest {

    // instrumentedPackages in @Config lets this shadow replace a class outside the Android
    // framework; type is static, so each test sets it before use.
    @Implements(Util.class)
    public static class ShadowCpu {
        static int type;

        @Implementation
        protected static int getCPUType() {
            return type;
        }
    }

    @Implements(PlayerControlAPI.class)
    public static class ShadowNativePlayer {
        /**
         * The flag is static, changed only by start, pause and the tests, so isPlaying returns
         * whatever was last set.
         */
        static boolean playing;

        @Implementation
        protected static boolean isPlaying() {
            return playing;
        }

        @Implementation
        protected static void start() {
            playing = true;
        }

        @Implementation
        protected static void pause() {
            playing = false;
        }
    }

    private LiveDetailActivityT detail;

    @Before
    public void programme() {
        Backend.start();
        // The player directory lies under the system temp directory and survives across runs, so
        // the codec test deletes its files first.
        Constant.PLAYER_DIR = new File(System.getProperty("java.io.tmpdir"), "wxdl-player").getPath();
        // The schedule id is "301-" followed by today's date as yyyyMMdd, so it always names
        // today's programme.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivityT.class)
                .putExtra("programScheduleId", "301-" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")))
                .putExtra("programType", LiveDetailActivityT.TYPE_CHANNEL);
        detail = Robolectric.buildActivity(LiveDetailActivityT.class, it).setup().get();
        // The loading dialog must already exist when this runs; the wait ends once it has closed.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Offers the codec download and accepts it; answers the progress dialog. */
    private Dialog download(int cpu) {
        ShadowCpu.type = cpu;
        // Calls the offer method directly, with the CPU type the shadow will report.
        detail.showDownialog();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog hands the click on through the main looper; the download may end in the same idle
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog progress = null;
        // Keeps the last ProgressDialog among the shown dialogs; it is null if none was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) progress = d;
        return progress;
    }

    @Test
    public void theCodecIsDownloadedUnpackedAndCopiedForTheCpu() {
        // Both files are deleted first, so their existence afterwards proves that this run's
        // download with CPU type 0 unpacked and copied them.
        File lib = new File(detail.getFilesDir(), "neon/libmain.so");
        lib.delete();
        File unpacked = new File(Constant.PLAYER_DIR, "armv5/libffmpeg.so");
        unpacked.delete();
        Dialog progress = download(0);
        Backend.waitFor(() -> !progress.isShowing());
        assertTrue(unpacked.exists());
        assertTrue(lib.exists());
        // the stand-in libraries can't be loaded, so the player is offered again
        assertFalse(SDLActivityT.mLoadLibSuccess);
        // A dialog other than the progress dialog is showing at the end, which is the renewed
        // player offer.
        assertNotSame(progress, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedCodecDownloadSaysSo() {
        download(5);
        Backend.waitFor(() -> "下载失败，请重试。。。".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast for CPU type 5, no lib.zip is left in the player directory.
        assertFalse(new File(Constant.PLAYER_DIR, "lib.zip").exists());
    }

    @Test
    public void noCodecIsOfferedForAnUnknownCpu() {
        ShadowCpu.type = -1;
        detail.showDownialog();
        // For type -1 the toast comes at once, without any dialog or download.
        assertEquals("没有可下载的解码库", ShadowToast.getTextOfLatestToast());
    }

    /** A radio stream starts once the native player says it is prepared, and not again when it ends. */
    @Test
    public void aRadioStreamStartsWhenPreparedAndStaysStoppedWhenItEnds() {
        // isAudio is static; it is cleared before the final assertion, so a failure cannot leave
        // it set for other tests.
        SDLActivityT.isAudio = true;
        ShadowNativePlayer.playing = false;
        PlayerControlAPI.statusChange(PlayerControlAPI.PREPARED_STATUS);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowNativePlayer.playing);

        // playing is reset to false, so any start call made on completion would show up below.
        ShadowNativePlayer.playing = false;
        PlayerControlAPI.statusChange(PlayerControlAPI.COMPLETION_STATUS);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SDLActivityT.isAudio = false;
        assertFalse(ShadowNativePlayer.playing);
    }

    @Test
    public void aRingingPhonePausesPlaybackAndTheEndOfTheCallResumesIt() {
        ShadowNativePlayer.playing = true;
        TelephonyManager phone = (TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The broadcast delivers the ringing state to the activity's receiver, which pauses
        // playback.
        detail.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ShadowNativePlayer.playing);

        // No broadcast is sent for the idle state, so resuming depends on a call-state listener
        // registered with TelephonyManager, which the shadow notifies when the state is set.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowNativePlayer.playing);
    }
}
