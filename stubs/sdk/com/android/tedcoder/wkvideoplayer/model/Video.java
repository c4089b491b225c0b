// Stand-in for wkvideoplayer's Video model.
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
