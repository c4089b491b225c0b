// Stand-in for wkvideoplayer's SuperVideoPlayer (a video player view: decoder and renderer, which no
// registry serves). Not rebuilt: a VideoView that plays the chosen URL of the chosen video from the
// given position, reports a prepared clip to the PlayVideoListener and a finished or failed one to
// the callback, and pauses or resumes on a tap. It has no on-screen controller or page switch.
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.util.PlayVideoListener;

import java.util.ArrayList;

public class SuperVideoPlayer extends RelativeLayout {
    private final SuperVideoView videoView;
    private VideoPlayCallbackImpl callback;
    private PlayVideoListener listener;

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new SuperVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) listener.VideoStatistics(mp);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback.onPlayFinish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                callback.onPlayFinish();
                return true;
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    callback.pausePlay();
                } else {
                    videoView.start();
                    callback.goOnPlay();
                }
            }
        });
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        this.callback = callback;
    }

    public void setPlayVideoListener(PlayVideoListener listener) {
        this.listener = listener;
    }

    public void loadMultipleVideo(ArrayList<Video> videos, int videoIndex, int urlIndex, int seekTime) {
        videoView.setVideoPath(videos.get(videoIndex).getVideoUrl().get(urlIndex).getFormatUrl());
        videoView.seekTo(seekTime);
        videoView.start();
    }

    public void setAutoHideController(boolean autoHide) {
    }

    public void hideMediaController(boolean hide) {
    }

    public void setPageType(MediaController.PageType pageType) {
    }

    public void close() {
        videoView.stopPlayback();
    }

    /** Position of the clip in ms. */
    public int getPlayTime() {
        return videoView.getCurrentPosition();
    }

    public SuperVideoView getSuperVideoView() {
        return videoView;
    }

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();

        void pausePlay();

        void goOnPlay();

        void onSeekTo();
    }
}
