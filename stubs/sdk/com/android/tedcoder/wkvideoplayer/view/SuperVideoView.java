// Stand-in for wkvideoplayer's SuperVideoView (the video surface): a plain VideoView.
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.widget.VideoView;

public class SuperVideoView extends VideoView {
    public SuperVideoView(Context context) {
        super(context);
    }
}
