// Stand-in for Gridsum VideoTracker's VideoInfo (video analytics): a plain holder.
package com.gridsum.videotracker.entity;

public class VideoInfo {
    public String VideoName, VideoTVChannel, VideoTag, VideoUrl;
    public String extendProperty1, extendProperty2, extendProperty3, extendProperty7;
    private final String videoId;
    private String webChannel;

    public VideoInfo(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoWebChannel(String webChannel) {
        this.webChannel = webChannel;
    }
}
