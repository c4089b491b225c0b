// Stand-in for Gridsum VideoTracker's ILiveInfoProvider (video analytics callback interface).
package com.gridsum.videotracker.provider;

public interface ILiveInfoProvider {
    double getBitrate();

    double getFramesPerSecond();

    double getPosition();
}
