/*
 * Stand-in for the SDL2 Java glue of the native ffmpeg/SDL player (a renderer whose native libraries
 * can't be had here). It keeps the statics the app reads, drives PlayerControlAPI, and passes the
 * native player's status to the app as broadcasts whose action is the status ("-1".."2"). Without
 * the libraries loaded (mLoadLibSuccess) it refuses with LoadLibException.
 */
package org.libsdl.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.prilerex.tplayer.PlayerControlAPI;

public class SDLActivityT extends Activity {
    public static SDLActivityT mSingleton;
    public static boolean isAudio;
    public static boolean mLoadLibSuccess;

    private final Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            sendBroadcast(new Intent(String.valueOf(msg.what)));
            if (msg.what == PlayerControlAPI.PREPARED_STATUS) {
                PlayerControlAPI.start();
            } else if (msg.what == PlayerControlAPI.COMPLETION_STATUS || msg.what == PlayerControlAPI.ERROR_STATUS) {
                finish();
            }
        }
    };

    public Handler getEventHandler() {
        return eventHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new SurfaceView(this));
        mSingleton = this;
        isAudio = false;
        try {
            open(getIntent().getStringExtra("url"));
        } catch (LoadLibException e) {
            finish();
        }
    }

    /** Plays a radio stream with no picture; the app starts it once the stream is prepared. */
    public static void playAudio(String url) throws LoadLibException {
        isAudio = true;
        open(url);
    }

    private static void open(String url) throws LoadLibException {
        if (!mLoadLibSuccess) {
            throw new LoadLibException();
        }
        PlayerControlAPI.native_init(url);
    }

    /** Stops the native player and closes the picture. */
    public static void quit() throws LoadLibException {
        if (!mLoadLibSuccess) {
            throw new LoadLibException();
        }
        PlayerControlAPI.stop();
        if (mSingleton != null) {
            mSingleton.finish();
            mSingleton = null;
        }
    }
}
