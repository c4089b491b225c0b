// Stand-in for Gridsum VideoTracker (video analytics): hands out plays that record nothing.
package com.gridsum.videotracker;

import android.content.Context;

import com.gridsum.videotracker.entity.VideoInfo;
import com.gridsum.videotracker.play.LivePlay;
import com.gridsum.videotracker.play.VodPlay;
import com.gridsum.videotracker.provider.ILiveInfoProvider;
import com.gridsum.videotracker.provider.IVodInfoProvider;

public class VideoTracker {
    private static final VideoTracker INSTANCE = new VideoTracker();

    /**
     * Unlike Gridsum's tracker, this stub ignores the profile ids and context and gives every
     * caller the same instance.
     */
    public static VideoTracker getInstance(String gvdProfileId, String gsdProfileId, Context context) {
        return INSTANCE;
    }

    public static void setChip(String chip) {
    }

    public static void setMfrs(String mfrs) {
    }

    public static void setDevice(String device) {
    }

    public void setUserId(String userId) {
    }

    public LivePlay newLivePlay(VideoInfo info, ILiveInfoProvider provider) {
        return new LivePlay();
    }

    public VodPlay newVodPlay(VideoInfo info, IVodInfoProvider provider) {
        return new VodPlay();
    }
}
