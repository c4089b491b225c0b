/*
 * Holds one shared MediaPlayer for audio streams and keeps a VideoTracker play session, an ongoing
 * notification and a floating-window service in step with it. playUrl parses a JSON string,
 * prepares and starts the stream, opens a live or on-demand tracker session through
 * singletonStatistics, and posts the notification. A second playUrl call while isPlay is true
 * pauses instead. pause, play and stop report each change to whichever session is set, and stop
 * releases the player so that the next call rebuilds it through init. A handler runnable polls the
 * position each second to report buffering or playing, while notification clicks come back through
 * PlayerSingletonBroadcastReceiver.
 */
package com.telvaria;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gridsum.videotracker.VideoTracker;
import com.gridsum.videotracker.entity.LiveMetaInfo;
import com.gridsum.videotracker.entity.VideoInfo;
import com.gridsum.videotracker.entity.VodMetaInfo;
import com.gridsum.videotracker.play.LivePlay;
import com.gridsum.videotracker.play.VodPlay;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.util.NetWorkUtil;
import com.dortazo.wxdl.util.Constant;
import com.telvaria.floatView.FloatWindowService;

import java.io.IOException;

/**
 * 播放器单例模式
 */
public class PlayerSingleton implements MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener{

	private static final String TAG = "PlayerSingleton";
	private static PlayerSingleton instance;
	private MediaPlayer mediaPlayer;
	private BaseAdapter adapter;
	private Context mContext;
	/**
	 * Read from the new player in init, before any source is set; this class writes it nowhere
	 * else.
	 */
	public int currentPosition;
	private VideoTracker tracker;
	private VodPlay vodplay;
	private VodMetaInfo metainfo;
	private VideoInfo videoInfo;
	private LiveMetaInfo liveLiveMetaInfo;
	private String title;
	private String content;
	public NotificationManager mNotificationManager;
	NotificationCompat.Builder mBuilder;
	int notifyId = 101;//通知的识别号码
    public static String playTime="";//播放开始时间
	/**
	 * True from a successful start in playUrl until pause or completion. playUrl uses it to choose
	 * between pausing and loading, and the receiver flips it before calling play or pause.
	 */
	public boolean isPlay=false;

	
	
	/**
	 * The adapter is refreshed after pause, play and stop so a list can redraw its play state; any
	 * exception from that refresh is swallowed.
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}
	
	private PlayerSingleton(){
		init();
	}
	
	/**
	 * Creates the instance on the first call; later calls return the same object, whose player may
	 * have been released by stop.
	 */
	public static PlayerSingleton getInstance() {
		if(instance == null){
			instance = new PlayerSingleton();
		}
		return instance;
	}
	
	/**
	 * True after stop has released the player and before getMediaPlayer or playUrl rebuilds it.
	 */
	public boolean isNull(){
		if(mediaPlayer==null){
			return true;
		}
		return false;
	}
	
	public MediaPlayer getMediaPlayer(){
		if(mediaPlayer == null){
			init();
		}
		return mediaPlayer;
	}
	
	/**
	 * Builds a player on the music stream with this object as prepared and completion listener.
	 * The seek listener starts playback as soon as any seek finishes, so a seek on a paused player
	 * resumes it.
	 */
	private void init(){
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setLooping(false);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		currentPosition = mediaPlayer.getCurrentPosition();
		mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				mp.start();
				mediaPlayer=mp;
			}
		});
	}
	
	/**
	 * If isPlay is true it pauses and stops the floating window; otherwise it loads and starts the
	 * stream in json, reading VIDEO_URL, voidTitle and oneTitle here and isLive, videoId and
	 * twoTitle in singletonStatistics. Any caught exception is printed and ends the call with
	 * isPlay still false and no notification.
	 */
	public void playUrl(String json,Context mContext){
		try {
			if(mediaPlayer == null){
				init();
			}
			if(isPlay){
				pause();
				if(mContext != null){
					Intent intent = new Intent(mContext,FloatWindowService.class);
					mContext.stopService(intent);
				}
			}else{
				// Kept for the notification, the floating-window service in stop and the pending
				// intents.
				this.mContext=mContext;
				JSONObject jsonObject=JSON.parseObject(json);
				String VIDEO_URL=jsonObject.getString("VIDEO_URL");
				title=jsonObject.getString("voidTitle");
				content=jsonObject.getString("oneTitle");
				// When the manager is not cached yet, a null context throws here and the catch
				// below ends the call before any source is set.
				if(mNotificationManager==null){
					mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				}
				// setDataSource needs a player in the Idle state
				mediaPlayer.reset();
				mediaPlayer.setDataSource(VIDEO_URL);
				// prepare() blocks until the source is ready, so start() can follow it.
				mediaPlayer.prepare();
				// Tracker setup runs after prepare so getMetaInfo can read a duration for
				// on-demand sessions.
				if(mContext != null){
					singletonStatistics(mContext,jsonObject);
					Intent intent = new Intent(mContext,FloatWindowService.class);
					mContext.startService(intent);
				}
				mediaPlayer.start();
				isPlay=true;
				// Built after isPlay is set so the play button shows the pause icon.
				showButtonNotify();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	/**
	 * At most one of livePlay and vodplay is set after singletonStatistics; pause, play, stop,
	 * seekTo and the poller report to whichever it is.
	 */
	private LivePlay livePlay;

	//VideoTracker 初始化
	private void singletonStatistics(Context context, JSONObject jsonObject) {
		// Clearing both first means a switch between live and on-demand sends no state reports to
		// the previous session.
		vodplay=null;
		livePlay=null;
		tracker = VideoTracker.getInstance("YOUR_GVD_ID", " YOUR_GSD_ID",context);//创建VideoTracker
		VideoTracker.setMfrs(Constant.deviceModel);//硬件厂商
		VideoTracker.setDevice("Android");//操作系统
		VideoTracker.setChip(Constant.osVersion);//操作系统版本
		// isLive must be present. A null Boolean throws on unboxing, and playUrl's catch then
		// skips start.
		Boolean isLive =jsonObject.getBoolean("isLive");
		String VIDEO_ID=jsonObject.getString("videoId");
		String VIDEO_URL=jsonObject.getString("VIDEO_URL");
		String oneTitle = jsonObject.getString("oneTitle");
		String twoTitle = jsonObject.getString("twoTitle");
		String voidTitle = jsonObject.getString("voidTitle");
		if(TextUtils.isEmpty(VIDEO_ID)){
			VIDEO_ID="androiddalian";
		}
		// Live streams get a LiveMetaInfo and a live session; the web channel joins 直播, oneTitle
		// and twoTitle with slashes.
		if(isLive){
			liveLiveMetaInfo=new LiveMetaInfo();
			if(TextUtils.isEmpty(VIDEO_ID)){
				VIDEO_ID="androiddalian";
			}
			videoInfo= new VideoInfo(VIDEO_ID);
			videoInfo.VideoName=voidTitle;//视频名称
			videoInfo.VideoTVChannel= voidTitle;//电视频道 视频标签
			videoInfo.VideoTag= voidTitle;//电视频道 视频标签
			videoInfo.VideoUrl=VIDEO_URL;//URL
			videoInfo.extendProperty1="无线大连_Android";//栏目和客户端类型  无线大连_Android
			videoInfo.extendProperty2="无线大连_Android"+"_"+Constant.appVersion;//栏目_客户端名称_版本号
			videoInfo.setVideoWebChannel("直播"+"/"+oneTitle+"/"+twoTitle); 	//视频（点播/直播）/频道/（直播流/视频名称）
			videoInfo.extendProperty3=NetWorkUtil.getCurrentNetworkType();//网络类型
			videoInfo.extendProperty7="广播";//影音类型
			tracker = VideoTracker.getInstance("YOUR_GVD_ID", "YOUR_GSD_ID", context);//创建VideoTracker
			tracker.setUserId(Constant.userId+"");
			// The provider reads the position from this player, so the session sees it in seconds.
			Provider Pro=new Provider(mediaPlayer);
			livePlay=tracker.newLivePlay(videoInfo, Pro);
			// Both preparing calls run back to back because playUrl has already prepared the
			// player; true reports a successful preparation.
			livePlay.beginPerparing();
			Log.d(TAG, "VideoStatistics: beginPerparing");
			livePlay.endPerparing(true, liveLiveMetaInfo);
			Log.d(TAG, "VideoStatistics: endPerparing");

			getMetaInfo(mediaPlayer);
        } else {
			// On-demand streams use a VodMetaInfo whose duration getMetaInfo fills before
			// endPerparing passes it on; the channel joins 点播, twoTitle and voidTitle.
			metainfo=new VodMetaInfo();
			if(TextUtils.isEmpty(VIDEO_ID)){
				VIDEO_ID="androiddalian";
			}
			videoInfo= new VideoInfo(VIDEO_ID);
			videoInfo.VideoName=voidTitle;//视频名称
			videoInfo.VideoTag= voidTitle;//电视频道 视频标签
			videoInfo.VideoUrl=VIDEO_URL;//URL
			videoInfo.setVideoWebChannel("点播"+"/"+twoTitle+"/"+voidTitle); 	//视频（点播/直播）/频道/（直播流/视频名称）
			videoInfo.extendProperty1="无线大连_Android";//栏目和客户端类型  无线大连_Android
			videoInfo.extendProperty2="无线大连_Android"+"_"+Constant.appVersion;//栏目_客户端名称_版本号
			videoInfo.extendProperty3=NetWorkUtil.getCurrentNetworkType();//网络类型
			videoInfo.extendProperty7="广播";//影音类型
			tracker = VideoTracker.getInstance("YOUR_GVD_ID", "YOUR_GSD_ID", context);//创建VideoTracker
			tracker.setUserId(Constant.userId+"");
			Provider Pro=new Provider(mediaPlayer);
			vodplay=tracker.newVodPlay(videoInfo, Pro);
			vodplay.beginPerparing();
			Log.d(TAG, "VideoStatistics: beginPerparing");
			getMetaInfo(mediaPlayer);
			vodplay.endPerparing(true, metainfo);
			Log.d(TAG, "VideoStatistics: endPerparing");

        }
        // Marked playing at once because playUrl starts the player right after this method
        // returns.
        if(vodplay!=null){
			vodplay.onStateChanged("playing");			//播放
		}
	    if(livePlay!=null){
			livePlay.onStateChanged("playing");
		}
	    // Removing any pending poll before posting keeps a single polling loop across repeated
	    // playUrl calls; a delay of 0 runs the first check on the next handler turn.
	    handler.removeCallbacks(runnable);
	    handler.postDelayed(runnable, 0);
	}
	
	
	/**
	 * Stores the duration in whole seconds, truncated: 185400 ms gives 185, and a duration of -1,
	 * as the player reports when it has none, gives 0. Does nothing until the first on-demand
	 * session creates metainfo.
	 */
	public void getMetaInfo(MediaPlayer mediaplayer) {

        if(metainfo != null){
	        int duration = mediaplayer.getDuration();
	        metainfo.videoDuration=(duration/1000);
        }
 
	}
	
	/**
	 * Clears isPlay first; the tracker is told paused even when the player is null.
	 */
	public void pause(){
		isPlay=false;
		if(mediaPlayer != null){
			mediaPlayer.pause();
		}
		try {
			if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		} catch (Exception e) {
		}
		if(vodplay!=null){
			vodplay.onStateChanged("paused");			//暂停
		}
	    if(livePlay!=null){
			livePlay.onStateChanged("paused");
		}
		
	}
	
	/**
	 * Resumes the player without setting isPlay; the broadcast receiver sets it before calling
	 * here.
	 */
	public void play(){
		if(mediaPlayer != null){
			mediaPlayer.start();
		}
		try {
			if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		} catch (Exception e) {
		}
		if(vodplay!=null){
			vodplay.onStateChanged("playing");			//播放
		}
	    if(livePlay!=null){
			livePlay.onStateChanged("playing");
		}
	}
	
	/**
	 * Pauses first, which reports paused, then releases and nulls the player so getMediaPlayer or
	 * playUrl builds a new one. With the player null, the polling runnable stops reposting itself
	 * on its next run.
	 */
	public void stop(){
		pause();
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try {
			if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		} catch (Exception e) {
		}
		if(mContext != null){
			Intent intent = new Intent(mContext,FloatWindowService.class);
			mContext.stopService(intent);
		}
		if(vodplay!=null){
			vodplay.onStateChanged("stopped");			//停止
			vodplay.endPlay();
		}
	    if(livePlay!=null){
			livePlay.onStateChanged("stopped");
			livePlay.endPlay();
		}
	}
	
	/**
	 * Only reports seeking to the tracker and does not move the player; a seek on the player
	 * itself triggers the listener set in init, which restarts playback.
	 */
	public void seekTo(){
		if(vodplay!=null){
			vodplay.onStateChanged("seeking");			//拖动
		} if(livePlay!=null){
			livePlay.onStateChanged("seeking");
		}
	}
	
	
	/**
	 * Does nothing without a context. Posts under the fixed id 200, so each call replaces the one
	 * player notification instead of adding another.
	 */
	public void showButtonNotify(){
		if(mContext != null){
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
	        RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.view_custom_button);
	        mRemoteViews.setImageViewResource(R.id.custom_song_icon, R.drawable.ic_notify);
	        mRemoteViews.setTextViewText(R.id.tv_custom_song_singer, ""+title);
	        mRemoteViews.setTextViewText(R.id.tv_custom_song_name, ""+content);
	
	        //系统版本不高于9时不显示按钮
	        if(BaseTools.getSystemVersion() <= 9){
	            mRemoteViews.setViewVisibility(R.id.ll_custom_button, View.GONE);
	        }else{
	        	mRemoteViews.setViewVisibility(R.id.ll_custom_button, View.VISIBLE);
	        	if(isPlay){
					mRemoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.game_center_download_item_pause);
        		}else{
					mRemoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.game_center_download_item_go);
        		}
	        }
	        
	
	        // One intent serves all three buttons. Each PendingIntent uses the button id as its
	        // request code, so they stay distinct, and FLAG_UPDATE_CURRENT stores the extra set
	        // just before it.
	        Intent buttonIntent = new Intent(PlayerSingletonBroadcastReceiver.ACTION_BUTTON);
	
	        /* 这里加了广播，所及INTENT的必须用getBroadcast方法 */
	        buttonIntent.putExtra(PlayerSingletonBroadcastReceiver.INTENT_BUTTONID_TAG, PlayerSingletonBroadcastReceiver.BUTTON_PALY_ID);
	        PendingIntent intent_paly = PendingIntent.getBroadcast(mContext, PlayerSingletonBroadcastReceiver.BUTTON_PALY_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_play, intent_paly);
	        buttonIntent.putExtra(PlayerSingletonBroadcastReceiver.INTENT_BUTTONID_TAG, PlayerSingletonBroadcastReceiver.BUTTON_CLOSE_ID);
	        PendingIntent intent_next = PendingIntent.getBroadcast(mContext, PlayerSingletonBroadcastReceiver.BUTTON_CLOSE_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_next, intent_next);
	        //点击标题时发出的广播
	        buttonIntent.putExtra(PlayerSingletonBroadcastReceiver.INTENT_BUTTONID_TAG, PlayerSingletonBroadcastReceiver.BUTTON_TOACTIVITY_ID);
	        PendingIntent intent_toActivity = PendingIntent.getBroadcast(mContext, PlayerSingletonBroadcastReceiver.BUTTON_TOACTIVITY_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        mRemoteViews.setOnClickPendingIntent(R.id.rl_head, intent_toActivity);
	
	
	        mBuilder.setContent(mRemoteViews)
	                .setContentIntent(getDefalutIntent(2))
	                .setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示
	                .setTicker("正在播放")// 设置在status
	                // bar上显示的提示文字
	                .setOngoing(true)//不可清除
	                .setSmallIcon(R.drawable.ic_notify);
	        // After building, the flags are replaced by FLAG_ONGOING_EVENT alone.
	        Notification notify = mBuilder.getNotification();// support-v4 r7
	        notify.flags = Notification.FLAG_ONGOING_EVENT;
	        mNotificationManager.notify(200, notify);
		}
	}

    /**
     * The argument is passed as PendingIntent flags, not as a request code; the empty Intent names
     * no activity.
     */
    public PendingIntent getDefalutIntent(int flags) {
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1, new Intent(), flags);
        return pendingIntent;
    }

    @Deprecated
    public void toActivity() {
    }

    /**
     * Bound to the looper of the thread that first builds the instance; the runnable runs there.
     */
    final Handler handler = new Handler();

	//VodPlay，PlayState 播放状态设置，每秒检查一次
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
    	  // Compares the position with the previous run: the same value twice while isPlaying,
    	  // such as 4000 ms and 4000 ms, is reported as buffering. A paused player reports
    	  // nothing, and the loop reposts every second until the player is null.
    	  if(mediaPlayer!=null){
    		  int duration=mediaPlayer.getCurrentPosition();
    		  if(old_duration==duration && mediaPlayer.isPlaying()){
    			  if(vodplay!=null){
    				  vodplay.onStateChanged("buffering");  
    			  }
    			  if(livePlay!=null){
    				  livePlay.onStateChanged("buffering");
    			  }
    		  }else if(mediaPlayer.isPlaying()){
    			  if(vodplay!=null){
					  vodplay.onStateChanged("playing");
				  }
				  if(livePlay!=null){
					  livePlay.onStateChanged("playing");
				  }
    		  }
    		  old_duration=duration;
    		  handler.postDelayed(this, 1000);
    	  }
      }
    };

	/**
	 * Position in ms from the previous poll, not a duration; starting at 0, a poll at position 0
	 * while playing reports buffering.
	 */
	int old_duration=0;
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		Log.e("mediaPlayer", "onPrepared");
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("mediaPlayer", "onCompletion");
		isPlay = false;
	}
}
