// Stand-in for Gridsum VideoTracker's LiveMetaInfo (video analytics): a plain holder.
package com.gridsum.videotracker.entity;

public class LiveMetaInfo {
}
