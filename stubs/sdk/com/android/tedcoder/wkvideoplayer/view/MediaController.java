/* Stand-in for wkvideoplayer (a video player view with DLNA casting; a renderer that no registry serves): see view/SuperVideoPlayer. */
package com.android.tedcoder.wkvideoplayer.view;

public class MediaController {
    /** Player size: SHRINK in the page, EXPAND full screen. */
    public enum PageType {
        SHRINK, EXPAND
    }
}
