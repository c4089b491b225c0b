/* Stand-in for wkvideoplayer (a video player view with DLNA casting; a renderer that no registry serves): see view/SuperVideoPlayer. */
package com.android.tedcoder.wkvideoplayer.model;

import java.util.ArrayList;

public class Video {
    private String videoName;
    private ArrayList<VideoUrl> videoUrl;

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public ArrayList<VideoUrl> getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(ArrayList<VideoUrl> videoUrl) {
        this.videoUrl = videoUrl;
    }
}
