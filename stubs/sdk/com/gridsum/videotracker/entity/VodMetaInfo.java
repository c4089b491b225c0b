// Stand-in for Gridsum VideoTracker's VodMetaInfo (video analytics): a plain holder.
package com.gridsum.videotracker.entity;

public class VodMetaInfo {
    public int videoDuration;
}
