// Stand-in for Gridsum VideoTracker's LivePlay (video analytics): records nothing.
package com.gridsum.videotracker.play;

import com.gridsum.videotracker.entity.LiveMetaInfo;

public class LivePlay {
    public void beginPerparing() {
    }

    public void endPerparing(boolean success, LiveMetaInfo info) {
    }

    public void onStateChanged(String state) {
    }

    public void endPlay() {
    }

    public void setVisibility(boolean visible) {
    }
}
