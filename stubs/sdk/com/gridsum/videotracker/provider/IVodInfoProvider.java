// Stand-in for Gridsum VideoTracker's IVodInfoProvider (video analytics callback interface).
package com.gridsum.videotracker.provider;

public interface IVodInfoProvider {
    double getBitrate();

    double getFramesPerSecond();

    double getPosition();
}
