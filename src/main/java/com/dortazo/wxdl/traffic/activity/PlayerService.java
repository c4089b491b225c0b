/*
 * Bound Android service that plays a list of traffic items one after another. Items with an audio
 * length play through MediaPlayer, and the iFlytek speech synthesizer reads the text of the others
 * aloud. A list arrives by the ACTION_UPDATE_DATA_LIST broadcast, sometimes preceded by a spoken
 * ad. play() starts an item, records it in TrafficDataBase and PollingService.playedList, and
 * broadcasts its start. Completion from either the player or the synthesizer goes into
 * doPlayCompleted, which picks the next index from currentMode, and bound clients drive the same
 * state through PlayerBinder.
 */
package com.dortazo.wxdl.traffic.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.traffic.database.TrafficDataBase;
import com.dortazo.wxdl.traffic.model.TrafficModel;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SynthesizerListener;

import java.util.ArrayList;
import java.util.List;

public class PlayerService extends Service {

	/**
	 * 当前播放模式
	 */
	private int currentMode = MODE_SEQUENCE;
	/**
	 * 歌曲列表的当前位置
	 */
	private int currentMusic;
	/**
	 * 当前播放时间
	 */
	private int currentPosition;
	/**
	 * 歌曲列表
	 */
	private List<TrafficModel> musicList;
	/**
	 * MediaPlayer对象
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * 是否正处于播放状态
	 */
	private boolean isPlaying = false;
	/**
	 * 播放模式：单曲循环
	 */
	public static final int MODE_ONE_LOOP = 0;
	/**
	 * 播放模式：全部循环
	 */
	public static final int MODE_ALL_LOOP = 1;
	/**
	 * 播放模式：随机播放
	 */
	public static final int MODE_RANDOM = 2;
	/**
	 * 播放模式：顺序播放
	 */
	public static final int MODE_SEQUENCE = 3;
	/**
	 * 播放模式数组
	 */
	public static final String[] MODE_DESC = { "Single Loop", "List Loop",
			"Random", "Sequence" };

	/**
	 * Static flag raised when the receiver starts a list or an ad, or when a finished ad leads
	 * into the list. The stop broadcast lowers it. It is separate from isPlaying, which only the
	 * MediaPlayer path sets.
	 */
	public static boolean playing = true;
	/**
	 * Running estimate in seconds of everything started: audio items add getAudio_second(), and
	 * spoken items add half their text length plus one.
	 */
	private int totalPlayTime;

	public static final String NATURE_SERVICE = "com.example.nature.NatureService";
	public static final String MUSICS = "com.example.nature.MUSIC_LIST";
	/**
	 * ACTION_UPDATE_DATA_LIST carries the extras "PLAY_TYPE", "audio_ad" and "data" that
	 * DataReceiver reads. The PLAYER_STATE actions carry the current item under "TrafficModel".
	 */
	public static final String ACTION_UPDATE_DATA_LIST = "com.wxlz.lanzhoutv.UPDATE_DATA_LIST";
	public static final String ACTION_UPDATE_STOP_PLAY = "com.wxlz.lanzhoutv.STOP_PLAY";
	public static final String ACTION_UNREAD_COUNT = "com.wxlz.lanzhoutv.UNREAD_COUNT";
	public static final String ACTION_UPDATE_CURRENT_MUSIC = "com.wxlz.lanzhoutv.UPDATE_CURRENT_MUSIC";
	public static final String ACTION_PLAYER_STATE_STARTED = "com.wxlz.lanzhoutv.PLAYER_STATE_STARTED";
	public static final String ACTION_PLAYER_STATE_STOPED = "com.wxlz.lanzhoutv.PLAYER_STATE_STOPED";
	public static final String ACTION_PLAYER_STATE_COMPLETED = "com.wxlz.lanzhoutv.PLAYER_STATE_COMPLETED";
	/**
	 * PLAY_TYPE_POLLING marks a list sent by PollingService. Only with this type does a finished
	 * ad lead straight into the list in sequence mode.
	 */
	public static final int PLAY_TYPE_NORMAL = 1001;
	public static final int PLAY_TYPE_POLLING = 1002;

	/**
	 * Message codes for the handler below; each maps to one toUpdate method.
	 */
	private static final int updateProgress = 1;
	private static final int updateCurrentMusic = 2;
	private static final int updateDuration = 3;

	private TrafficModel currentTrafficModel;

	/**
	 * Bound to the looper of the thread that constructs the service, so handleMessage runs there.
	 * Unknown codes are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case updateProgress:
				toUpdateProgress();
				break;

			case updateCurrentMusic:
				toUpdateCurrentMusic();
				break;

			case updateDuration:
				toUpdateDuration();
				break;

			default:
				break;
			}
		}

	};

	private void toUpdateProgress() {
	}

	private void toUpdateDuration() {
	}

	/**
	 * Sends the current list index, using the action name as the extra key, so listeners learn
	 * which item is selected.
	 */
	private void toUpdateCurrentMusic() {
		Intent intent = new Intent();
		intent.setAction(PlayerService.ACTION_UPDATE_CURRENT_MUSIC);
		intent.putExtra(PlayerService.ACTION_UPDATE_CURRENT_MUSIC, currentMusic);
		sendBroadcast(intent);

	}

	/**
	 * Opened in onCreate and closed in onDestroy; play() saves each started item through it.
	 */
	private TrafficDataBase trafficDB;

	@Override
	public void onCreate() {
		// The player and its listeners exist before the receiver below is registered and can call
		// play().
		initMediaPlayer();
		super.onCreate();

		trafficDB = new TrafficDataBase(PlayerService.this);
		trafficDB.open();

		// 创建音频合成对象
		mTts = SpeechSynthesizer.createSynthesizer(PlayerService.this);

		// 注册广播接收
		registerReceiver();
	}

	/**
	 * Releases the player, receiver, synthesizer and database. The player reference is nulled so
	 * later stop() calls skip it.
	 */
	@Override
	public void onDestroy() {
		if (null != mediaPlayer) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (dataReceiver != null) {
			unregisterReceiver(dataReceiver);
		}

		if (null != mTts) {
			mTts.destroy();
		}

		if (trafficDB != null) {
			trafficDB.close();
			trafficDB = null;
		}
	}

	/**
	 * 方法描述： 函数名：initMediaPlayer<br>
	 */
	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		// 使用音乐音频流
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// 设置监听事件，当文件缓冲完毕后，开始播放。
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Runs after prepareAsync() in play(). Starting and then seeking applies the
				// offset passed to play(), which is 0 for automatic advances.
				mediaPlayer.start();
				mediaPlayer.seekTo(currentPosition);
				LogUtill.i("[OnPreparedListener] Start at " + currentMusic + " in mode " + currentMode
						+ ", currentPosition : " + currentPosition);
			}
		});
		// 设置播放完毕后的监听事件
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				LogUtill.i("mediaPlayer onCompletion");
				// Guarded by isPlaying, so a track that ends after stop() has cleared the flag
				// does not advance the list.
				if (isPlaying) {
					doPlayCompleted();
				}
			}
		});
	}

	/**
	 * 当该媒体单元播放完成时调用的函数 方法描述： 函数名：doPlayCompleted<br>
	 */
	private void doPlayCompleted() {
		// The spoken ad is not reported as a completed item; only list entries are broadcast with
		// ACTION_PLAYER_STATE_COMPLETED.
		if (!isPlayingAD) {
			Intent intent = new Intent(ACTION_PLAYER_STATE_COMPLETED);
			intent.putExtra("TrafficModel", currentTrafficModel);
			sendBroadcast(intent);
		}

		// Cleared before choosing the next item; play() sets it again for the new one.
		currentTrafficModel = null;
		// 按照播放模式分别进行操作
		switch (currentMode) {
		/**
		 * 单曲循环 播放完毕后，依然指向当前歌曲
		 */
		case MODE_ONE_LOOP:
			play(currentMusic, 0);
			break;
		/**
		 * 全部循环 播放完毕后，跳转到下一首，末尾回到第一首
		 */
		case MODE_ALL_LOOP:
			// Wraps around: with 4 items, finishing index 3 gives (3 + 1) % 4 = 0.
			play((currentMusic + 1) % musicList.size(), 0);
			break;
		/**
		 * 随机播放 随机跳转到一首
		 */
		case MODE_RANDOM:
			play(getRandomPosition(), 0);
			break;
		/**
		 * 顺序播放 轮询播报的广告播放完毕后，从列表第一首开始播放
		 */
		case MODE_SEQUENCE:
			// After a polling ad ends, isADPlayed is set, and nothing in this class clears it, so
			// later lists skip the ad. With an empty list nothing further plays.
			if (playType == PLAY_TYPE_POLLING && isPlayingAD) {
				isADPlayed = true;
				isPlayingAD = false;
				if (musicList == null || musicList.size() <= 0) {
					break;
				}
				playing = true;
				play(0, 0);
				break;
			}
			// Ordinary sequence advance; playNext stops after the last index.
			playNext();
			break;
		}
	}

	private int getRandomPosition() {
		// Picks an index from 0 to size - 1: with 5 items, Math.random() * 5 truncates to 0..4.
		// The list must be non-empty for play() to accept the result.
		int random = (int) (Math.random() * musicList.size());

		return random;
	}

	/**
	 * 方法描述： 函数名：play<br>
	 * 
	 * @param currentMusic
	 * @param pCurrentPosition
	 */
	private void play(int currentMusic, int pCurrentPosition) {
		// Precondition: musicList is set and the index is valid, or get() throws. The offset is
		// stored first because onPrepared reads it later.
		currentPosition = pCurrentPosition;
		setCurrentMusic(currentMusic);

		// An item with a positive audio length is streamed from getAudio(); any other item is read
		// aloud from its content text.
		if (musicList.get(currentMusic).getAudio_second() > 0) {
			totalPlayTime += musicList.get(currentMusic).getAudio_second();
			// reset() returns the player to its idle state, which setDataSource needs after a
			// previous item.
			mediaPlayer.reset();
			try {
				String path = musicList.get(currentMusic).getAudio();
				mediaPlayer.setDataSource(path);
			} catch (Exception e) {
				// If the source is rejected, the method returns before the item is saved, added to
				// playedList or broadcast.
				e.printStackTrace();
				isPlaying = false;
				return;
			}
			LogUtill.i("[Play] Start Preparing at " + currentMusic);
			mediaPlayer.prepareAsync();
			// isPlaying is raised only on this audio path; spoken items leave it unchanged.
			isPlaying = true;
		} else {
			String tts = musicList.get(currentMusic).getContent();
			// Empty text and the literal string "null" are not spoken. In that case the
			// synthesizer is not started, so its listener does not advance the list.
			if ((tts != null) && (tts.length() > 0) && !tts.equals("null")) {
				mTts.startSpeaking(tts, mTtsListener);
			}
			if (tts != null) {
				// Estimated seconds for speech: a 9-character text adds 9 / 2 + 1 = 5.
				totalPlayTime += tts.length() / 2 + 1;
			}
		}

		// Each item that gets this far, audio or spoken, is saved to the database and appended to
		// the shared played list, which PollingService uses to filter out items already heard. It
		// is then announced with ACTION_PLAYER_STATE_STARTED.
		currentTrafficModel = musicList.get(currentMusic);
		trafficDB.saveTraffic(currentTrafficModel);
		PollingService.playedList.add(currentTrafficModel);
		Intent intent = new Intent(ACTION_PLAYER_STATE_STARTED);
		intent.putExtra("TrafficModel", currentTrafficModel);
		sendBroadcast(intent);
	}

	private void setCurrentMusic(int pCurrentMusic) {
		currentMusic = pCurrentMusic;
	}

	/**
	 * 停止歌曲 方法描述： 函数名：stop<br>
	 */
	private void stop() {
		// Cleared first so the completion listener ignores the end of the interrupted track.
		isPlaying = false;
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			mediaPlayer.stop();
			mediaPlayer.reset();
		}

		if (mTts != null && mTts.isSpeaking())
			mTts.stopSpeaking();

		// The stopped broadcast carries the item that was playing, or null if none was.
		Intent intent = new Intent(ACTION_PLAYER_STATE_STOPED);
		intent.putExtra("TrafficModel", currentTrafficModel);
		sendBroadcast(intent);

		currentTrafficModel = null;
	}

	/**
	 * 播放下一首 方法描述： 函数名：playNext<br>
	 */
	private void playNext() {
		// Manual advance: unlike doPlayCompleted, sequence mode here never looks at the ad, and at
		// the last index it returns without playing.
		switch (currentMode) {
		case MODE_ONE_LOOP:
			play(currentMusic, 0);
			break;
		case MODE_ALL_LOOP:
			if (((currentMusic + 1) == musicList.size())) {
				play(0, 0);
			} else {
				play(currentMusic + 1, 0);
			}
			break;
		case MODE_RANDOM:
			play(getRandomPosition(), 0);
			break;
		case MODE_SEQUENCE:
			if (((currentMusic + 1) == musicList.size())) {
				return;
			} else {
				play(currentMusic + 1, 0);
			}
			break;
		}
	}

	/**
	 * 播放上一首 方法描述： 函数名：playPrevious<br>
	 */
	private void playPrevious() {
		// Mirrors playNext: list loop wraps from index 0 to size - 1, and sequence mode shows a
		// toast at index 0 and plays nothing.
		switch (currentMode) {
		case MODE_ONE_LOOP:
			play(currentMusic, 0);
			break;
		case MODE_ALL_LOOP:
			if (((currentMusic - 1) < 0)) {
				play(musicList.size() - 1, 0);
			} else {
				play(currentMusic - 1, 0);
			}
			break;
		case MODE_RANDOM:
			play(getRandomPosition(), 0);
			break;
		case MODE_SEQUENCE:
			if (((currentMusic - 1) < 0)) {
				Toast.makeText(PlayerService.this, "No previous song.", 0)
						.show();
				return;
			} else {
				play(currentMusic - 1, 0);
			}
			break;
		}
	}

	private Binder playerBinder = new PlayerBinder();

	/**
	 * Handed to bound clients by onBind; its methods act directly on the service's fields on the
	 * caller's thread.
	 */
	public class PlayerBinder extends Binder {

		/**
		 * 开始播放 方法描述：startPlay<br>
		 * 
		 * @param currentMusic
		 * @param currentPosition
		 */
		public void startPlay(int currentMusic, int currentPosition) {
			play(currentMusic, currentPosition);
		}

		/**
		 * 停止播放 方法描述： 函数名：stopPlay<br>
		 */
		public void stopPlay() {
			stop();
		}

		/**
		 * 下一首 方法描述： 函数名：toNext<br>
		 */
		public void toNext() {
			playNext();
		}

		public void toPrevious() {
			playPrevious();
		}

		/**
		 * 变更播放模式 方法描述： 函数名：changeMode<br>
		 */
		public void changeMode() {
			// Cycles 0 → 1 → 2 → 3 → 0. The value doubles as the MODE_DESC index, so mode 2 shows
			// "Random".
			if (currentMode == 3) {
				currentMode = 0;
			} else {
				currentMode++;
			}
			LogUtill.i("[PlayerBinder] changeMode : " + currentMode);
			Toast.makeText(PlayerService.this, MODE_DESC[currentMode],
					Toast.LENGTH_SHORT).show();
		}

		public int getCurrentMode() {
			return currentMode;
		}

		/**
		 * 是否正在播放 方法描述： 函数名：isPlaying<br>
		 * 
		 * @return
		 */
		public boolean isPlaying() {
			return isPlaying;
		}

		/**
		 * Re-broadcasts the current list index on request.
		 */
		public void notifyActivity() {
			toUpdateCurrentMusic();
			toUpdateDuration();
		}

		/**
		 * 当进度条发生变化时所调用的函数 方法描述： 函数名：changeProgress<br>
		 * 
		 * @param progress
		 */
		public void changeProgress(int progress) {
			if (mediaPlayer != null) {
				// The argument is in seconds: progress 12 becomes 12000 ms. When nothing is
				// playing, the current item is restarted and onPrepared seeks to that offset.
				currentPosition = progress * 1000;
				if (isPlaying) {
					mediaPlayer.seekTo(currentPosition);
				} else {
					play(currentMusic, currentPosition);
				}

			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return playerBinder;
	}

	// 语音合成对象
	private SpeechSynthesizer mTts;

	// 语音监听器
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {

		}

		@Override
		public void onCompleted(SpeechError speechError) {
			LogUtill.i("SynthesizerListener onCompleted");
			// Only a successful utterance advances the list; after a synthesis error playback
			// stays where it is. Both list items and the ad end here.
			if (null == speechError) {
				doPlayCompleted();
			}
		}

		@Override
		public void onSpeakBegin() {

		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

		}

		@Override
		public void onSpeakResumed() {

		}
	};
	
	/**
	 * isADPlayed stays true once an ad has finished in polling sequence mode, so DataReceiver
	 * skips ads from then on. isPlayingAD marks that the synthesizer is reading the ad.
	 */
	private boolean isADPlayed = false;
	private boolean isPlayingAD = false;

	private void playAD(String str) {
		// Uses the same listener as list items, so the ad's end goes through doPlayCompleted with
		// isPlayingAD still true.
		mTts.startSpeaking(str, mTtsListener);
	}

	/**
	 * BroadcastReceiver Begin
	 */

	private DataReceiver dataReceiver;
	private String audio_ad = "";
	private int playType = PLAY_TYPE_NORMAL;

	public class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_UPDATE_DATA_LIST.equals(action)) {
				// A new list replaces the old one after current playback stops. The list is taken
				// as-is from the "data" extra and may be null.
				stop();
				playType = intent.getIntExtra("PLAY_TYPE", PLAY_TYPE_NORMAL);
				audio_ad = intent.getStringExtra("audio_ad");
				List<TrafficModel> mTrafficModelList = (ArrayList<TrafficModel>) intent
						.getSerializableExtra("data");
				musicList = mTrafficModelList;
				// When an ad is present and none has played yet, it is read first and the list
				// starts later from doPlayCompleted. Otherwise the list starts at index 0 right
				// away, and an empty or missing list plays nothing.
				if (!isADPlayed && audio_ad != null && !"".equals(audio_ad)
						&& !"null".equals(audio_ad)) {
					playing = true;
					isPlayingAD = true;
					playAD(audio_ad);
				} else {
					if (musicList == null || musicList.size() <= 0) {
						return;
					}
					playing = true;
					play(0, 0);
				}
			} else if (ACTION_UPDATE_STOP_PLAY.equals(action)) {
				// Stop request: halts both player and synthesizer and lowers the static playing
				// flag.
				stop();
				playing = false;
			}
		}

	}

	private void registerReceiver() {
		// Kept in dataReceiver so onDestroy can unregister it.
		dataReceiver = new DataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_UPDATE_DATA_LIST);
		intentFilter.addAction(ACTION_UPDATE_STOP_PLAY);
		// only senders holding the app's own signature permission (the app itself) reach it
		registerReceiver(dataReceiver, intentFilter, "com.dortazo.wxdl.permission.PLAYER", null);
	}

}
