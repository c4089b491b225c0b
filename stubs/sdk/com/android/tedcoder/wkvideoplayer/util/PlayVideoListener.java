/* Stand-in for wkvideoplayer (a video player view with DLNA casting; a renderer that no registry serves): see view/SuperVideoPlayer. */
package com.android.tedcoder.wkvideoplayer.util;

import android.media.MediaPlayer;

public interface PlayVideoListener {
    /** A clip is prepared and about to play. */
    void VideoStatistics(MediaPlayer mediaPlayer);
}
