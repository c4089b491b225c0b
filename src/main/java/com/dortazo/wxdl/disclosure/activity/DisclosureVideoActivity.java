/*
 * Records video from the camera preview and streams it through an HWRecorder, which reports
 * connection, error and stop events back through this activity's listener methods. onCreate builds
 * the recorder on the SurfaceView and sets default capture and encoding parameters. The record
 * button shows a progress dialog and runs clickRecord on a new thread; clickRecord applies the
 * saved video_quality settings and starts recording, or stops a running recording. A Timer posts
 * UPDATE_TIME every 500 ms to a Handler, and updateTime reads the shared startTime to show elapsed
 * time and recorder statistics. onPause and onDestroy stop any running recording and reset
 * startTime to zero.
 */
package com.dortazo.wxdl.disclosure.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handwin.android.plbapi.HWConvert;
import com.handwin.android.plbapi.HWRecorder;
import com.handwin.android.plbapi.HWRecorderListener;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.SharedprefUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DisclosureVideoActivity extends Activity implements HWRecorderListener {

	private static final String TAG = DisclosureVideoActivity.class
			.getSimpleName() + "1.0 05301447";
	public static final String BUNDLE_KEY = "DisclosureVideoActivity.bundle";
	static String fromUrl;
	SurfaceView recordSurfaceView; // 显示取景预览的视图
	TextView timeTextView; // 显示以录制的时间
	int current; // 当前拍摄视频时长
	private static final int RECORD_VIDEO = 2;
	Button recordButton; // 录制视频按钮
	// 录制摄像头的宽高
	private int width = 640;
	private int height = 480;
	private boolean playBeep;// 是否发出声音
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	private static final int SAVE_IMG_OK = 4;
	public static final int SLICE_UPLOAD_OK = 3;
	public static final int EXCEPTION_INTERRUPT = 6;
	private static final int REDY_TO_UPLOAD = 5;
	HWRecorder ffRecorder;
	HWConvert convert;

	// 伴奏的播放器
	private MediaPlayer mediaPlayer;
	private Button mBack;

	private TextView mFps;
	private TextView mCurrutBitRate;
	private TextView mBitRate;
	private TextView mTime;
	private Button mLight;
	private boolean isLight = true;
	private Button mVoice;
	private boolean isVoice = false;
	private String mVedioId;
	private ProgressDialog mDialog;
	Thread t; // 录制视频线程
	long startTime = 0;
	Timer timer = new Timer();
	/**
	 * Runs on the Timer's own thread, so it only posts UPDATE_TIME to handler; the views are
	 * changed in handleMessage on the thread that owns handler.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {

			Message message = new Message();
			message.what = UPDATE_TIME;
			handler.sendMessage(message);
		}
	};
	private static final int UPDATE_TIME = 1;
	/**
	 * Created while the activity is being constructed, so it is bound to the main thread's looper
	 * and may update views.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TIME:
				updateTime();// 更新时间
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Called every 500 ms. A positive startTime means recording has started. Elapsed time is shown
	 * as plain seconds below one minute and as minutes:seconds above, with no zero padding, so 125
	 * s gives 2:5. The recorder's bit rate and byte counts are divided by 1024 before display.
	 */
	private void updateTime() {
		if (0 < startTime) {
			long seconds = (System.currentTimeMillis() - startTime) / 1000;
			// Both branches call dissmisDialog, so the dialog shown by the record button is closed
			// on the first tick after it appears, whether or not startTime is set yet.
			DialogHelper.dissmisDialog(this, mDialog);
			long minute = 0;
			StringBuffer buffer = new StringBuffer();
			if (seconds < 60) {
				buffer.append(seconds);
			} else {
				minute = seconds / 60;
				seconds = seconds % 60;
				buffer.append(minute).append(":").append(seconds);
			}
			mFps.setText(ffRecorder.getCurrentFps() + "");
			mBitRate.setText(ffRecorder.getCurrentBitRate() / 1024 + "Kb/s");
			mTime.setText(buffer.toString());
			// Video plus audio bytes so far, in KB: 300000 + 50000 bytes shows 341Kb.
			mCurrutBitRate
					.setText((ffRecorder.getVideoDataSizeCount() + ffRecorder
							.getAudioDataSizeCount()) / 1024 + "Kb");

			long audioSize = ffRecorder.getAudioDataSizeCount();
			long videoSize = ffRecorder.getVideoDataSizeCount();
			long videoDataDropSize = ffRecorder.getVideoDataDropSizeCount();
			long frame = ffRecorder.getVideoFrameCount();
			long dropFrame = ffRecorder.getVideoFrameDropCount();

		} else {
			DialogHelper.dissmisDialog(this, mDialog);
		}
	}

	final Handler mainViewHandler = new Handler();
	/**
	 * 开启线程初始化播放视频的view
	 */
	final Runnable initPlayViewRunnable = new Runnable() {

		@Override
		public void run() {
			initPlayView();
		}
	};

	public void initPlayView() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载主布局文件
		setContentView(R.layout.disclosure_videoonline);
		// This id is later passed as the first argument to startRecord.
		mVedioId = getIntent().getStringExtra(BUNDLE_KEY);

		mBack = (Button) findViewById(R.id.back);
		mLight = (Button) findViewById(R.id.light);
		mVoice = (Button) findViewById(R.id.voice);
		mFps = (TextView) findViewById(R.id.fps);
		mBitRate = (TextView) findViewById(R.id.bitrate);
		mTime = (TextView) findViewById(R.id.time);
		mCurrutBitRate = (TextView) findViewById(R.id.size);

		mLight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first click passes true, then the flag flips, so successive clicks alternate
				// between true and false.
				ffRecorder.setFlash(isLight);
				isLight = !isLight;
			}
		});
		mVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isVoice true means muted. The first click shows voiceoff and calls
				// setMute(true); the next click shows voiceon and unmutes.
				if (isVoice) {
					mVoice.setBackgroundResource(R.drawable.voiceon);
				} else {
					mVoice.setBackgroundResource(R.drawable.voiceoff);
				}
				ffRecorder.setMute(!isVoice);
				isVoice = !isVoice;
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Ticks start 500 ms after creation and repeat every 500 ms until onDestroy cancels the
		// timer.
		timer.schedule(task, 500, 500);
		recordButton = (Button) findViewById(R.id.recoder_button);
		recordButton.setOnClickListener(new RecordClickListenerImpl());
		recordSurfaceView = (SurfaceView) findViewById(R.id.recordSurfaceView);

		// The activity is passed as the HWRecorderListener, so its onRecordConnected,
		// onRecordError and onRecordStoped receive the recorder's events.
		ffRecorder = new HWRecorder(recordSurfaceView.getHolder(),
				DisclosureVideoActivity.this);

		int dit = 7;
		int fps = 15;
		int fpc = 16;
		int fptc = 32;
		// 512 * 1024 = 524288. clickRecord overwrites these parameters from video_quality before
		// each recording starts.
		int vbt = 512 * 1024;

		// If initDevice fails, only an error is logged and the default size and parameters below
		// are not applied.
		if (!ffRecorder.initDevice(width, height)) {
			Log.e(TAG, "init device error");
		} else {
			Log.e(TAG, "set video parameters");
			ffRecorder.setVideoSize(width, height, width, height);
			ffRecorder.setVideoParameters(dit, fps, fpc, fptc, 24, vbt);

		}
		// Audio parameters are set here only when the voice_quality preference is true; otherwise
		// none are set.
		if (SharedprefUtil.getBoolean(this, "voice_quality",
				false)) {
			ffRecorder.setAudioParamters(2, 11025, 1, 11025, 1, 640 * 10);
		}

		// Every touch event on the preview requests autofocus. Returning false leaves the event
		// unconsumed.
		recordSurfaceView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != ffRecorder) {
					ffRecorder.setAutoFocus();
				}
				return false;
			}
		});
		// Keeps the screen on while this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further ticks. Resetting startTime makes a tick already in
		// the queue skip the statistics.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (ffRecorder != null && ffRecorder.isRecording()) {
			ffRecorder.stopRecord();
			startTime = 0;
		}

		super.onDestroy();
	}

	/**
	 * Runs on the worker thread started by RecordClickListenerImpl and acts as a toggle. A running
	 * recorder is stopped and startTime is cleared. Otherwise the encoding parameters and output
	 * size come from video_quality, which must be 0 to 3 because it also indexes sizes. Recording
	 * then starts, and startTime is set to now so that updateTime begins showing statistics.
	 */
	void clickRecord() {

		if (null == ffRecorder) {
			ffRecorder = new HWRecorder(recordSurfaceView.getHolder(),
					DisclosureVideoActivity.this);
		}
		if (ffRecorder.isRecording()) {
			ffRecorder.stopRecord();
			recordButton.setBackgroundResource(R.drawable.recordbtnor);
			startTime = 0;

		} else {
			int vedioIndex = SharedprefUtil.getInt(this, "video_quality", 0);

			if (vedioIndex == 0) {
				// Higher levels raise the last argument from 128 << 10 = 131072 up to 256 << 10 =
				// 262144, and the third and fourth arguments also rise.
				ffRecorder.setVideoParameters(7, 15, 20, 40, 24, 128 << 10);
			} else if (vedioIndex == 1) {
				ffRecorder.setVideoParameters(7, 15, 20, 48, 24, 160 << 10);
			} else if (vedioIndex == 2) {
				ffRecorder.setVideoParameters(7, 15, 20, 48, 24, 200 << 10);
			} else if (vedioIndex == 3) {
				ffRecorder.setVideoParameters(7, 15, 24, 48, 24, 256 << 10);
			}
			// The camera captures at width x height; the video is encoded at the size chosen in
			// DisclosureSettingsActivity, whose pushItems lists these sizes in the same order.
			int[][] sizes = { { 320, 240 }, { 352, 288 }, { 480, 360 }, { 640, 480 } };
			ffRecorder.setVideoSize(width, height, sizes[vedioIndex][0], sizes[vedioIndex][1]);

			String localpath = getLocalPath();

			// The drop file is named after the timestamped path, so its name ends in .flv.dro.
			ffRecorder.setSaveDropFile(localpath + ".dro");

			ffRecorder.startRecord(mVedioId, null);
			recordButton.setBackgroundResource(R.drawable.recordbtsel);
			startTime = System.currentTimeMillis();

		}
	}

	@Override
	public void onRecordConnected() {
		Log.d(TAG, "record connect to server succeed.");

	}

	@Override
	public void onRecordError(int errorCode) {
		Log.d(TAG, "record error code = " + errorCode);
		// Known codes get a specific log line. Any nonzero code, including unlisted ones, stops
		// the recorder.
		if (-100 == errorCode) {
			Log.d(TAG, "connect to server fail.");
		} else if (-2 == errorCode) {
			Log.d(TAG, "file not found.");
		} else if (-5 == errorCode) {
			Log.d(TAG, "read data error.");
		}

		if (0 != errorCode) {
			if (null != ffRecorder) {
				ffRecorder.stopRecord();
			}
		}
	}

	@Override
	public void onRecordStoped() {
		Log.d(TAG, "record stoped");
	}

	static class StreamTool {

		/**
		 * 从输入流中获取数据
		 * 
		 * @param inStream
		 *            输入流
		 * @return 读取到的全部字节
		 * @throws Exception
		 */
		public static byte[] readInputStream(InputStream inStream)
				throws Exception {
			// Copies the stream into memory in 1024-byte chunks until read returns -1, closes the
			// stream and returns all the bytes. An empty stream yields an empty array.
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			inStream.close();
			return outStream.toByteArray();
		}
	}

	/**
	 * The file sits in the external storage root and is named after the current time in yyyy-MM-dd
	 * HH-mm-ss form with a .flv suffix. Two calls within the same second produce the same name.
	 */
	private String getLocalPath() {

		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH-mm-ss");
		String videoTitle = dateformat.format(new Date());
		String path = Environment.getExternalStorageDirectory().toString()
				+ "/" + videoTitle + ".flv";
		return path;

	}

	private boolean isStart = false; // 用于记录当前是停止还是录制 true表示正在录像 false表示当前停止

	/**
	 * 录制按钮点击事件 启动录制或者停止录制
	 * 
	 */
	class RecordClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == recordButton) {
				// The second press does not call clickRecord. It shows a toast and finishes, and
				// the recording is then stopped in onPause as the activity leaves the screen.
				if (isStart) {
					DialogHelper.showToast(DisclosureVideoActivity.this, "视频资源已上传！");
					finish();
				} else {
					recordButton.setBackgroundResource(R.drawable.recordbtsel);
					mDialog = DialogHelper.showProgressDialog(
							DisclosureVideoActivity.this, "", "视频开启中，请稍后",
							null, "");
					// clickRecord runs off the main thread so that setting up and starting the
					// recorder does not block the UI while the progress dialog is shown.
					new Thread(new Runnable() {
						@Override
						public void run() {
							clickRecord();
						}
					}).start();
				}
				isStart = !isStart;
			}
		}
	}

	@Override
	public void finish() {
		// -1 is Activity.RESULT_OK, so every finish, including one from the back button, reports
		// RESULT_OK to the caller.
		setResult(-1);
		super.finish();
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Ends any recording whenever the activity leaves the foreground. The second record-button
		// press also ends recording through this path.
		if (ffRecorder != null && ffRecorder.isRecording()) {
			ffRecorder.stopRecord();
			startTime = 0;
		}

	}
}
