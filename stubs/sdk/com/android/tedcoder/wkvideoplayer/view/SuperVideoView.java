/* Stand-in for wkvideoplayer (a video player view with DLNA casting; a renderer that no registry serves): see view/SuperVideoPlayer. */
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.widget.VideoView;

public class SuperVideoView extends VideoView {
    public SuperVideoView(Context context) {
        super(context);
    }
}
