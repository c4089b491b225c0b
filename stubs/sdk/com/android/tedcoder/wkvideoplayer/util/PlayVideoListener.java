// Stand-in for wkvideoplayer's PlayVideoListener (statistics callback of the player).
package com.android.tedcoder.wkvideoplayer.util;

import android.media.MediaPlayer;

public interface PlayVideoListener {
    void VideoStatistics(MediaPlayer mediaPlayer);
}
