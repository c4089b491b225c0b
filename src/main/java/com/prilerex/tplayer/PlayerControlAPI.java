/*
 * Exposes a native media player as static methods, so there is one shared player state rather than
 * one per object. statusChange forwards player status codes to the UI: to the SDL activity's event
 * handler in video mode, or to the live detail screen's handler in audio mode. The ACTION_*
 * strings repeat the int status codes as text and serve as broadcast action names that
 * TBaseActivity listens for. The listener interfaces are only declared here.
 */
package com.prilerex.tplayer;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.dortazo.wxdl.live.LiveDetailActivityT;

import java.io.IOException;

import org.libsdl.app.SDLActivityT;

public class PlayerControlAPI {
	public static Context mContext;
	public static final int ERROR_STATUS = -1;
	public static final int BUFFERED_STATUS = 0;
	public static final int PREPARED_STATUS = 1;
	public static final int COMPLETION_STATUS = 2;

	public static final String ACTION_ERROR_STATUS = "-1";
	public static final String ACTION_BUFFERED_STATUS = "0";
	public static final String ACTION_PREPARED_STATUS = "1";
	public static final String ACTION_COMPLETION_STATUS = "2";

	public static native void native_init(String url);

	public static native void native_finalize();

	public static native void setDataSource(String url) throws IOException,
			IllegalArgumentException, IllegalStateException;

	public static native void start() throws IllegalStateException;

	public static native void stop() throws IllegalStateException;

	public static native void pause() throws IllegalStateException;

	public static native int getVideoWidth();

	public static native int getVideoHeight();

	public static native boolean isPlaying();

	public static native int getCurrentPosition();

	public static native int getDuration();

	public static native void release();

	public static native void reset();

	public static native void setVolume(float leftVolume, float rightVolume);

	public static native boolean isBuffering();

	public static native void setBufferSize(int bufferSizeInBytes);

	public static native void seekTo(long msec) throws IllegalStateException;

	public static native int getBufferProgress();
	
	/** 释放隐藏的视频画面
     * 
     */
    public static native void releaseVideoSurface();
    
	public static native float getVideoAspectRatio();

	/**
	 * Reads the static SDLActivityT.isAudio flag on each call, so the route taken depends on the
	 * mode in force when the status arrives.
	 */
	public static void statusChange(int status) {
		Log.e("JNI", "statusChange");
		Log.e("JNI", "isAudio=" + SDLActivityT.isAudio);
		// In video mode every status, ERROR_STATUS included, becomes an empty message whose what
		// equals the status code, which needs SDLActivityT.mSingleton to be set already.
		if (!SDLActivityT.isAudio) {
			SDLActivityT.mSingleton.getEventHandler().sendEmptyMessage(status);
		} else if (status == PREPARED_STATUS) {
			Message msg = new Message();
			msg.what = 2;// PLAY_AUDIO: dismisses the loading dialog and starts the player
			LiveDetailActivityT.mContextActivity.getHandler().sendMessage(msg);
		}
	}

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnBufferedListener {
		void onBuffered();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}
	
	public interface OnErrorListener {
		void OnError(String url);
	}
}
