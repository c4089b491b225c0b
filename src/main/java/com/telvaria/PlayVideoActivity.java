/*
 * Plays one main video in a full player screen, optionally preceded and followed by advertising
 * clips fetched from an ad endpoint, and reports playback state to a video analytics tracker.
 * Startup reads the intent extras, binds the views, starts the DLNA service, and then either
 * fetches ads or plays the main URL straight away. Every load goes through initPlayContent, which
 * records playingUrl. The player callbacks compare playingUrl with startAdUrl and VIDEO_URL to
 * chain start ad, main video and end ad. The player's VideoStatistics callback lazily creates the
 * tracker session, and a one-second Handler loop keeps reporting buffering or playing until
 * onDestroy removes it.
 */
package com.telvaria;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.tedcoder.wkvideoplayer.dlna.engine.DLNAContainer;
import com.android.tedcoder.wkvideoplayer.dlna.service.DLNAService;
import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.util.DensityUtil;
import com.android.tedcoder.wkvideoplayer.util.PlayVideoListener;
import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoView;
import com.gridsum.videotracker.VideoTracker;
import com.gridsum.videotracker.entity.LiveMetaInfo;
import com.gridsum.videotracker.entity.VideoInfo;
import com.gridsum.videotracker.entity.VodMetaInfo;
import com.gridsum.videotracker.play.LivePlay;
import com.gridsum.videotracker.play.VodPlay;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.ticket.util.NetWorkUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;

/**
 * 视频播放界面
 */

public class PlayVideoActivity extends Activity implements View.OnClickListener, PlayVideoListener {

    private static final String TAG = "PlayVideoActivity";
    private SuperVideoPlayer mSuperVideoPlayer;
    /**
     * Address of the main video from the intent; it is the fallback for every ad failure and the
     * value onPlayFinish compares against to tell the main video from the ads.
     */
    private String VIDEO_URL = "";
    private String voidTitle = "";  //视频标题
    /**
     * Selects which tracker session VideoStatistics builds: a live session when true, an on-demand
     * session otherwise; at most one of livePlay and vodplay is ever non-null.
     */
    private boolean isLive;  // 是否是直播

    /**
     * 播放按钮
     */
    private View mPlayBtnView;

    /**
     * 顶部标题栏
     */
    private View base_transparent_title;


    /**
     * Tracker objects are created only inside VideoStatistics, so all of them stay null until the
     * player first reports a MediaPlayer; every use below therefore null-checks the session first.
     */
    private VideoTracker tracker;
    private VodPlay vodplay;
    private LivePlay livePlay;
    private VideoInfo videoInfo;  //直播或点播静态内容信息
    private VodMetaInfo metainfo;  //点播动态内容信息
    private LiveMetaInfo liveLiveMetaInfo;  //直播动态内容信息
    private String VIDEO_ID = "";//视频ID

    private String oneTitle;
    private String twoTitle;

    /**
     * Alphabet for getRandomString; its length (26) bounds the index passed to getRandom.
     */
    private static String characters = "abcdefghijklmnopqrstuvwxyz";

    /**
     * Image shown while playback is paused; it is filled only when the ad response has a bitmap
     * pause ad, and pausePlay/goOnPlay toggle its visibility either way.
     */
    private ImageView img_pause_ad;
    private FinalBitmap fb;
    /**
     * Loading dialog kept as a field so both HTTP callbacks can dismiss it before starting
     * playback.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        initView();

    }

    /**
     * 初始化 View
     */
    private void initView() {

        // Every intent extra is read before any playback starts, because playVideo and the ad
        // callback use voidTitle and VIDEO_URL.
        isLive = getIntent().getBooleanExtra("isLive", false);
        fb = FinalBitmap.create(this);
        VIDEO_URL = getIntent().getStringExtra("VIDEO_URL");
        oneTitle = getIntent().getStringExtra("oneTitle");
        twoTitle = getIntent().getStringExtra("twoTitle");
        voidTitle = getIntent().getStringExtra("voidTitle");
        VIDEO_ID = getIntent().getStringExtra("videoId");
        // The id is read from "videoId" first and falls back to "VIDEO_ID" only when the first is
        // null or empty.
        if (TextUtils.isEmpty(VIDEO_ID)) VIDEO_ID = getIntent().getStringExtra("VIDEO_ID");

        mSuperVideoPlayer = (SuperVideoPlayer) findViewById(R.id.video_player_item_1);
        base_transparent_title = findViewById(R.id.base_transparent_title);

        mPlayBtnView = findViewById(R.id.play_btn);
        img_pause_ad = (ImageView) findViewById(R.id.img_pause_ad);
        mPlayBtnView.setOnClickListener(this);
        //设置视频控制器的回调，播放器部分 View 的点击在这里监听

        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);

        findViewById(R.id.left_transparent_btn).setOnClickListener(this);
        TextView middle_transparent_text = (TextView) findViewById(R.id.middle_transparent_text);

        if (!TextUtils.isEmpty(voidTitle)) {
            middle_transparent_text.setText(voidTitle);
        }

        // The DLNA service is started here and stopped in onDestroy, so its lifetime follows this
        // screen.
        startDLNAService();

        // With playAd false or absent, the main video loads immediately; otherwise getAdVideo
        // decides what plays first.
        boolean playAd = getIntent().getBooleanExtra("playAd", false);
        if (playAd) {
            getAdVideo();
        } else {
            playVideo(VIDEO_URL);
        }
        // Runs after playback was requested but before the listener is attached, so no tracker
        // exists yet at this point.
        videoTrackerInit();

        // The listener is attached last; only after this can the player call VideoStatistics and
        // start the tracking session.
        mSuperVideoPlayer.setPlayVideoListener(this);
    }

    /**
     * 获取广告数据
     */
    private void getAdVideo() {
        // The node id for the ad request; when it is missing, no request is made and the main
        // video plays directly.
        String liveid = getIntent().getStringExtra("liveid");

        if (!TextUtils.isEmpty(liveid)) {
            dialog = DialogLoading.showLoading(PlayVideoActivity.this, "获取视频信息...");

            // The random string and the timestamp are each sent as their own parameters and also
            // fed into getSing, so the sign is computed from exactly the values that accompany it.
            final String randomString = getRandomString(12);
            final String time = "" + System.currentTimeMillis();

            // Asynchronous GET; until a callback runs nothing plays, and the loading dialog stays
            // on screen.
            OkHttpUtils
                    .get()
                    .url("http://ads.example/apis/Public/Video")
                    .addParams("service", "VideoJsonData.getJsonData")
                    .addParams("nodeid", liveid)
                    .addParams("playerid", "1")
                    .addParams("sign", "" + getSing(randomString, time))
                    .addParams("time", time)
                    .addParams("randstr", randomString)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // A network failure falls back to playing the main video with no ads.
                            playVideo(VIDEO_URL);
                        }

                        @Override
                        public void onResponse(String response) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Log.d(TAG, "onSuccess() called with: response = [" + response + "]");

                            try {
                                // Only the "data" field of the JSON body matters; a body that is
                                // not a JSON object throws and lands in the catch below.
                                String data = JSON.parseObject(response).getString("data");

                                // An empty data field or the literal "404" both mean no ads, so
                                // the main video plays.
                                if (TextUtils.isEmpty(data)) {
                                    playVideo(VIDEO_URL);
                                } else if ("404".equals(data)) {
                                    playVideo(VIDEO_URL);
                                } else {
                                    // Only the first resource of each ad list is examined, and it
                                    // counts only when its type matches: "video" for the start and
                                    // end ads, "bitmap" for the pause ad.
                                    AdBean adBean = CheckUtil.strToBean(data, AdBean.class);

                                    if (adBean != null) {
                                        // start_ad is not null-checked, so a response without a
                                        // start ad throws here and the catch plays the main video.
                                        AdBean.StartADBean start_ad = adBean.getStart_AD();

                                        List<AdBean.ResourceBean> start_resource = start_ad.getResource();
                                        if (start_resource != null && start_resource.size() > 0) {
                                            AdBean.ResourceBean resourceBean = start_resource.get(0);
                                            if (resourceBean != null) {
                                                String type = resourceBean.getType();
                                                if ("video".equals(type)) {
                                                    startAdUrl = resourceBean.getAddress();
                                                }
                                            }
                                        }

                                        // The start ad plays first when one was found; otherwise
                                        // the main video loads. onPlayFinish later sees playingUrl
                                        // equal to startAdUrl and moves on to the main video.
                                        playVideo(TextUtils.isEmpty(startAdUrl) ? VIDEO_URL : startAdUrl);
                                        mSuperVideoPlayer.hideMediaController(false);

                                        // The pause ad image is loaded into img_pause_ad now but
                                        // stays hidden until pausePlay makes it visible.
                                        AdBean.PauseADBean pause_ad = adBean.getPause_AD();
                                        if (pause_ad != null) {
                                            List<AdBean.ResourceBean> resource = pause_ad.getResource();
                                            if (resource != null && resource.size() > 0) {
                                                AdBean.ResourceBean resourceBean = resource.get(0);
                                                if (resourceBean != null) {
                                                    String type = resourceBean.getType();
                                                    if ("bitmap".equals(type)) {
                                                        String address = resourceBean.getAddress();

                                                        if (fb != null) {
                                                            fb.display(img_pause_ad, address);
                                                        }
                                                    }
                                                }
                                            }

                                            // 暂停的广告图片
                                        }

                                        // The end ad address is only stored here; onPlayFinish
                                        // plays it after the main video completes.
                                        AdBean.EndADBean end_ad = adBean.getEnd_AD();
                                        if (end_ad != null) {
                                            List<AdBean.ResourceBean> end_resource = end_ad.getResource();
                                            if (end_resource != null && end_resource.size() > 0) {
                                                AdBean.ResourceBean resourceBean = end_resource.get(0);
                                                if (resourceBean != null) {
                                                    String type = resourceBean.getType();
                                                    if ("video".equals(type)) {
                                                        endAdUrl = resourceBean.getAddress();
                                                    }
                                                }
                                            }
                                        }


                                        if (TextUtils.isEmpty(startAdUrl) && TextUtils.isEmpty(endAdUrl)) {
                                            playVideo(VIDEO_URL);
                                        }
                                    } else {
                                        playVideo(VIDEO_URL);
                                    }

                                }
                            } catch (Exception e) {
                                // Any parse or null failure inside the ad handling falls back to
                                // the main video, so a malformed response never leaves the player
                                // empty.
                                playVideo(VIDEO_URL);
                            }
                        }
                    });
        } else {
            // Without a node id there is nothing to request.
            playVideo(VIDEO_URL);
        }
    }

    private String getSing(String randomString, String time) {
        // The sign is the MD5 helper's output for a fixed prefix followed by the timestamp and the
        // random string, in that order; changing the order or the prefix changes every sign.
        String sign = MD5HashUtil.hashCode("SIGN_SALT_PLACEHOLDER" + time + randomString);
        return sign;
    }


    /**
     * 返回一个 0 - count 的随机数
     *
     * @param count
     * @return
     */
    private static int getRandom(int count) {
        // Rounds a value in [0, count), so results span 0 to count inclusive. For count 25,
        // results of 0 and 25 each get half the chance of the others, since only [0, 0.5) rounds
        // to 0 and only [24.5, 25) rounds to 25.
        return (int) Math.round(Math.random() * (count));
    }

    /**
     * 生成一个给定长度的随机字符串
     *
     * @param length
     * @return
     */
    private static String getRandomString(int length) {
        StringBuffer sb = new StringBuffer();
        int len = characters.length();
        for (int i = 0; i < length; i++) {
            // getRandom(len - 1) with len 26 yields indices 0 to 25, so every letter can appear,
            // and charAt never goes out of range.
            sb.append(characters.charAt(getRandom(len - 1)));
        }
        return sb.toString();
    }

    @Override
    public void onClick(View view) {
        // Only the back button and the play button register this listener, so any click other than
        // back restarts the main video from the beginning.
        if (view.getId() == R.id.left_transparent_btn) {
            finish();
        } else {
            playVideo(VIDEO_URL);
        }
    }


    /**
     * 播放点击事件回调
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo() {
            // Closing shows the play button again and hides the player; a later click on that
            // button loads the main video afresh.
            mSuperVideoPlayer.close();
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
            resetPageToPortrait();
        }

        @Override
        public void onSwitchPageType() {
            // Toggles on the requested orientation, not the current one, so the page type stays in
            // step with what this activity last asked for.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);
            }
        }


        @Override
        public void onPlayFinish() {
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);

            // playingUrl was set by the last initPlayContent call, so this tells which clip just
            // ended. An end ad matches neither branch, so once it finishes only the play button
            // stays visible.
            if (playingUrl.equals(startAdUrl)) {  // 正在播放开始广告
                if (!TextUtils.isEmpty(VIDEO_URL)) {
                    playVideo(VIDEO_URL);
                    mSuperVideoPlayer.hideMediaController(true);
                }

            } else if (playingUrl.equals(VIDEO_URL)) {
                SuperVideoView superVideoView = mSuperVideoPlayer.getSuperVideoView();

                if (superVideoView != null) {

                    // Resume point used when the player reports finishing too early: the last play
                    // time plus 200 ms. For example, 30000 gives 30200.
                    int lastPlayTime = mSuperVideoPlayer.getPlayTime() + 200;//视频完成后播放时长
                    int allTime = superVideoView.getDuration();//视频总播放时长
                    int playTime = superVideoView.getCurrentPosition();//当前视频播放时长


                    // A duration of -1, or a position short of the duration, is treated as an
                    // early stop, and the main video reloads at lastPlayTime instead of moving on
                    // to the end ad.
                    if (allTime == -1 || playTime < allTime)

                    {
                        playVideo(VIDEO_URL, lastPlayTime);
                        mSuperVideoPlayer.hideMediaController(true);
                        return;
                    }

                    Log.d(TAG, "onPlayFinish: lastPlayTime --> " + lastPlayTime + "   playTime --> " + playTime + "   allTime -->  " + allTime);


                }
                // the main video has ended: the end ad, if any, follows
                if (!TextUtils.isEmpty(endAdUrl)) {
                    // After the main video, the end ad plays; tracking is reported as stopped only
                    // when there is no end ad.
                    playVideo(endAdUrl);
                    mSuperVideoPlayer.hideMediaController(false);
                } else {

                    // Reports the stop to whichever tracker session exists; at most one is ever
                    // created.
                    if (vodplay != null) {
                        vodplay.onStateChanged("stopped");
                    }
                    if (livePlay != null) {
                        livePlay.onStateChanged("stopped");
                    }
                }

            }
        }


        @Override
        public void pausePlay() {
            // Pausing reveals the pause ad image; when no pause ad was loaded, the view simply
            // shows nothing.
            if (img_pause_ad != null) {
                img_pause_ad.setVisibility(View.VISIBLE);
            }

            // Pause, resume and seek events are forwarded to the tracker as state strings; before
            // VideoStatistics has run, both sessions are null and nothing is reported.
            if (vodplay != null) {
                vodplay.onStateChanged("paused");
            }
            if (livePlay != null) {
                livePlay.onStateChanged("paused");
            }

        }

        @Override
        public void goOnPlay() {
            if (img_pause_ad != null) {
                img_pause_ad.setVisibility(View.GONE);
            }

            if (vodplay != null) {
                vodplay.onStateChanged("playing");
            }
            if (livePlay != null) {
                livePlay.onStateChanged("playing");
            }
        }

        @Override
        public void onSeekTo() {
            if (vodplay != null) {
                vodplay.onStateChanged("seeking");
            }
            if (livePlay != null) {
                livePlay.onStateChanged("seeking");
            }
        }

    };

    /**
     * 播放视频
     *
     * @param playurl
     */
    private void playVideo(String playurl) {
        // Each playback replaces the player's list with a single one-entry video list; the first
        // and second index arguments are 0, meaning the first video and its first URL.
        ArrayList<Video> videoArrayList = initPlayContent(playurl);

        // The last argument is the start position, which the two-argument overload sets; 0 starts
        // from the beginning.
        mSuperVideoPlayer.loadMultipleVideo(videoArrayList, 0, 0, 0);
    }

    @NonNull
    private ArrayList<Video> initPlayContent(String playurl) {
        // playingUrl must be set before loading, because onPlayFinish decides what plays next from
        // it.
        playingUrl = playurl;


        //设置播放加载的View

        mPlayBtnView.setVisibility(View.GONE);
        mSuperVideoPlayer.setVisibility(View.VISIBLE);
        mSuperVideoPlayer.setAutoHideController(false);
        //设置播放地址
        Video video = new Video();
        //播放地址1
        VideoUrl videoUrl1 = new VideoUrl();
        // Each URL is labelled "720P" whatever its real quality, with only one format offered.
        videoUrl1.setFormatName("720P");
        videoUrl1.setFormatUrl(playurl);

        ArrayList<VideoUrl> arrayList1 = new ArrayList<>();
        arrayList1.add(videoUrl1);


        video.setVideoName(voidTitle);
        video.setVideoUrl(arrayList1);


        ArrayList<Video> videoArrayList = new ArrayList<>();
        videoArrayList.add(video);
        return videoArrayList;
    }

    /**
     * 播放主视频
     *
     * @param playurl
     * @param playTime
     */
    private void playVideo(String playurl, int playTime) {
        ArrayList<Video> videoArrayList = initPlayContent(playurl);

        // Same as playVideo(String) but starts at playTime; onPlayFinish uses this to resume a
        // main video that stopped early.
        mSuperVideoPlayer.loadMultipleVideo(videoArrayList, 0, 0, playTime);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在退出的时候需要释放相关资源
        handler.removeCallbacks(runnable);
        // Stops the service started in initView; the removeCallbacks just above ends the buffering
        // poll so it cannot touch the player after destruction.
        stopDLNAService();
        // A final "stopped" is sent before endPlay so the session closes in the stopped state even
        // when it was paused or buffering.
        if (vodplay != null) {
            vodplay.onStateChanged("stopped");
            vodplay.endPlay();
        }
        if (livePlay != null) {
            livePlay.onStateChanged("stopped");
            livePlay.endPlay();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //播放器配置的监听  这里监听播放器的全屏和非全屏
        if (mSuperVideoPlayer != null) {
            // Reads the orientation from the resources rather than from newConfig; both should
            // agree inside this callback.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 当前为横屏， 在此处添加额外的处理代码
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().invalidate();
                // The player takes the whole screen: getWidthInPx gives its width and
                // getHeightInPx its height.
                float width = DensityUtil.getWidthInPx(this);
                float height = DensityUtil.getHeightInPx(this);
                mSuperVideoPlayer.getLayoutParams().height = (int) height;
                mSuperVideoPlayer.getLayoutParams().width = (int) width;
                base_transparent_title.setVisibility(View.GONE);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 当前为竖屏， 在此处添加额外的处理代码
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // Clears only the fullscreen bit and keeps the other window flags intact.
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                float width = DensityUtil.getWidthInPx(this);
                // In portrait, the player keeps the full screen width and a fixed height of 200 dp
                // converted to pixels; the title bar becomes visible again.
                float height = DensityUtil.dip2px(this, 200);
                mSuperVideoPlayer.getLayoutParams().height = (int) height;
                mSuperVideoPlayer.getLayoutParams().width = (int) width;
                base_transparent_title.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back first returns to portrait; the activity finishes only when
        // resetPageToPortrait reports that nothing changed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //正常来说这里是要关闭Activity的，但是有些时候可能会需要监听用户返回键的动作
            //比如当前是全屏模式，用户点击返回键的时候不是要退出，而是应该关闭全屏模式。
            if (!resetPageToPortrait()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when it actually switched from landscape to portrait, which lets callers
     * tell whether back was consumed.
     */
    private boolean resetPageToPortrait() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
            return true;
        }

        return false;
    }

    private void startDLNAService() {
        // Clears the shared DLNA container before the service starts, so devices found during an
        // earlier session are dropped.
        DLNAContainer.getInstance().clear();
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        startService(intent);
    }

    private void stopDLNAService() {
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        stopService(intent);
    }


    @Override
    public void VideoStatistics(MediaPlayer mediaPlayer) {

        if (mediaPlayer != null) {
            // Each call finishes preparation on the session, but only the first call creates the
            // session and calls beginPerparing, because the meta-info object doubles as the
            // created flag.
            if (isLive) {

                if (liveLiveMetaInfo == null) {
                    liveLiveMetaInfo = new LiveMetaInfo();

                    // A missing video id is replaced by a fixed fallback id and written back to
                    // VIDEO_ID, so later calls reuse it.
                    if (TextUtils.isEmpty(VIDEO_ID)) {
                        VIDEO_ID = "androiddalian";
                    }
                    videoInfo = new VideoInfo(VIDEO_ID);
                    videoInfo.VideoName = voidTitle;
                    videoInfo.VideoTVChannel = voidTitle;
                    videoInfo.VideoTag = voidTitle;
                    videoInfo.VideoUrl = VIDEO_URL;
                    videoInfo.extendProperty1 = "无线大连_Android";
                    videoInfo.extendProperty2 = "无线大连_Android_" + Constant.appVersion;
                    videoInfo.setVideoWebChannel("直播/" + oneTitle + "/" + twoTitle);
                    videoInfo.extendProperty3 = NetWorkUtil.getCurrentNetworkType();


                    // The tracker singleton is obtained with two fixed profile ids; the user id is
                    // set from Constant.userId even when it is 0.
                    tracker = VideoTracker.getInstance("YOUR_GVD_PROFILE_ID", "YOUR_GSD_PROFILE_ID", this);

                    tracker.setUserId("" + Constant.userId);

                    Provider provider = new Provider(mediaPlayer);
                    livePlay = tracker.newLivePlay(videoInfo, provider);

                    livePlay.beginPerparing();
                    Log.d(TAG, "VideoStatistics: beginPerparing");
                }
                // endPerparing runs on every call, including later reloads such as the end ad or a
                // resumed main video, always with the same meta-info object.
                livePlay.endPerparing(true, liveLiveMetaInfo);
                Log.d(TAG, "VideoStatistics: endPerparing");

                // For live sessions metainfo stays null, so this does nothing; only on-demand
                // sessions receive a duration.
                getMetaInfo(mediaPlayer);

            } else {

                if (metainfo == null) {
                    metainfo = new VodMetaInfo();

                    if (TextUtils.isEmpty(VIDEO_ID)) {
                        VIDEO_ID = "androiddalian";
                    }
                    videoInfo = new VideoInfo(VIDEO_ID);
                    videoInfo.VideoName = voidTitle;
                    videoInfo.VideoTag = voidTitle;
                    videoInfo.VideoUrl = VIDEO_URL;
                    videoInfo.setVideoWebChannel("点播/" + twoTitle + "/" + voidTitle);
                    videoInfo.extendProperty1 = "无线大连_Android";
                    videoInfo.extendProperty2 = "无线大连_Android_" + Constant.appVersion;
                    videoInfo.extendProperty3 = NetWorkUtil.getCurrentNetworkType();

                    tracker = VideoTracker.getInstance("YOUR_GVD_PROFILE_ID", "YOUR_GSD_PROFILE_ID", this);

                    tracker.setUserId(Constant.userId + "");

                    Provider provider = new Provider(mediaPlayer);
                    vodplay = tracker.newVodPlay(videoInfo, provider);

                    vodplay.beginPerparing();
                    Log.d(TAG, "VideoStatistics: beginPerparing");
                }
                vodplay.endPerparing(true, metainfo);
                Log.d(TAG, "VideoStatistics: endPerparing");

                getMetaInfo(mediaPlayer);

            }
            if (vodplay != null) {
                vodplay.onStateChanged("playing");
            }
            if (livePlay != null) {
                livePlay.onStateChanged("playing");
            }


            // Starts the one-second polling loop at once; each call posts the runnable again.
            handler.postDelayed(runnable, 0);
        }
    }


    /**
     * Position in milliseconds from the previous poll tick, compared against the next reading to
     * spot a stall.
     */
    int old_duration = 0;

    /**
     * Created on the thread that builds the activity, so the runnable runs on the UI thread, where
     * touching the player is allowed.
     */
    final Handler handler = new Handler();
    // 每秒检查播放位置，位置未变且仍在播放时上报缓冲状态
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            if (mSuperVideoPlayer != null) {
                // getSuperVideoView() is not null-checked here, unlike in onPlayFinish.
                int duration = mSuperVideoPlayer.getSuperVideoView().getCurrentPosition();

                // Unchanged position while playing counts as buffering. When playback is paused,
                // the else branch reports "playing" on each tick.
                if (old_duration == duration && mSuperVideoPlayer.getSuperVideoView().isPlaying()) {
                    if (vodplay != null) {
                        vodplay.onStateChanged("buffering");
                    }
                    if (livePlay != null) {
                        livePlay.onStateChanged("buffering");
                    }
                } else {
                    if (vodplay != null) {
                        vodplay.onStateChanged("playing");
                    }
                    if (livePlay != null) {
                        livePlay.onStateChanged("playing");
                    }
                }

                // The reading is saved for the next comparison, and the loop reschedules itself
                // every 1000 ms for as long as the player field is non-null.
                old_duration = duration;
                handler.postDelayed(this, 1000);

            }

        }

    };

    public void getMetaInfo(MediaPlayer mediaplayer) {
        if (metainfo != null) {
            // MediaPlayer reports milliseconds and the tracker field takes whole seconds; integer
            // division truncates, so 125430 ms becomes 125.
            int duration = mediaplayer.getDuration();
            metainfo.videoDuration = duration / 1000;
        }
    }


    /**
     * 开始视频统计SDK
     */
    private void videoTrackerInit() {

        // This updates the user id only when a tracker already exists; VideoStatistics sets it
        // again whenever it creates the tracker.
        if (Constant.userId != 0) {
            if (tracker != null) {
                tracker.setUserId(String.valueOf(Constant.userId));
            }
        }
        // Static device details are handed to the tracker class before any instance exists.
        VideoTracker.setChip(Constant.osVersion);
        VideoTracker.setMfrs(Constant.deviceModel);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Tells the tracker the video left the screen while the activity is paused; onResume sets
        // it visible again.
        if (vodplay != null) {
            vodplay.setVisibility(false);
        }
        if (livePlay != null) {
            livePlay.setVisibility(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (vodplay != null) {
            vodplay.setVisibility(true);
        }
        if (livePlay != null) {
            livePlay.setVisibility(true);
        }
    }


    private String startAdUrl = "";
    private String endAdUrl = "";
    private String playingUrl = "";
}
