// Stand-in for Gridsum VideoTracker's VodPlay (video analytics): records nothing.
package com.gridsum.videotracker.play;

import com.gridsum.videotracker.entity.VodMetaInfo;

public class VodPlay {
    public void beginPerparing() {
    }

    public void endPerparing(boolean success, VodMetaInfo info) {
    }

    public void onStateChanged(String state) {
    }

    public void endPlay() {
    }

    public void setVisibility(boolean visible) {
    }
}
