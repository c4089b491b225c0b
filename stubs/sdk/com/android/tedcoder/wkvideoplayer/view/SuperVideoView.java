// Stand-in for wkvideoplayer's SuperVideoView (the video surface): plain, plays nothing.
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.view.View;

public class SuperVideoView extends View {
    public SuperVideoView(Context context) {
        super(context);
    }

    /** -1: duration unknown (nothing is loaded). */
    public int getDuration() {
        return -1;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }
}
