/*
 * Wraps one MediaPlayer at a time for a local file and reports the end through the caller's
 * Handler. Each play releases the previous player, then prepares on the calling thread before
 * starting.
 */
package com.dortazo.wxdl.traffic.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

/** Plays one local recording; when it ends it posts what=1003, arg1=the type given to play. */
public class MediaPlayerManager {
	private final Handler handler;
	private MediaPlayer player;

	public MediaPlayerManager(Context context, Handler handler) {
		this.handler = handler;
	}

	public void play(String path, final int type) {
		// Frees any earlier player first, so two recordings never play at once.
		release();
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.sendMessage(handler.obtainMessage(1003, type, 0));
			}
		});
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			// A file that fails to load also posts 1003, so a caller waiting for the end still
			// moves on.
			handler.sendMessage(handler.obtainMessage(1003, type, 0));
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * Stopping does not post 1003 and keeps the player until release or the next play.
	 */
	public void stop() {
		if (player != null) {
			player.stop();
		}
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
