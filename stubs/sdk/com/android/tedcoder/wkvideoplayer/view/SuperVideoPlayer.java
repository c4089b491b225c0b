// Stand-in for wkvideoplayer's SuperVideoPlayer (a video player view: decoder and renderer).
// Not rebuilt: a plain view that keeps the loaded videos and plays nothing, so no play, finish
// or statistics callback comes.
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.util.PlayVideoListener;

import java.util.ArrayList;

public class SuperVideoPlayer extends RelativeLayout {
    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();

        void pausePlay();

        void goOnPlay();

        void onSeekTo();
    }

    private final SuperVideoView videoView;
    private ArrayList<Video> videos = new ArrayList<Video>();

    public SuperVideoPlayer(Context context) {
        this(context, null);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new SuperVideoView(context);
        addView(videoView);
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
    }

    public void setPlayVideoListener(PlayVideoListener listener) {
    }

    public void loadMultipleVideo(ArrayList<Video> videos, int videoIndex, int urlIndex, int seekTime) {
        this.videos = videos;
    }

    public void setAutoHideController(boolean autoHide) {
    }

    public void hideMediaController(boolean hide) {
    }

    public void setPageType(MediaController.PageType pageType) {
    }

    public int getPlayTime() {
        return 0;
    }

    public SuperVideoView getSuperVideoView() {
        return videoView;
    }

    public void close() {
    }
}
