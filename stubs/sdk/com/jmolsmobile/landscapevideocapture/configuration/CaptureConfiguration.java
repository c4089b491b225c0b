// Stand-in for LandscapeVideoCapture's CaptureConfiguration (resolution and bit rate to record at).
package com.jmolsmobile.landscapevideocapture.configuration;

import java.io.Serializable;

public class CaptureConfiguration implements Serializable {
    private final int width, height, bitrate;

    public CaptureConfiguration(int width, int height, int bitrate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }
}
