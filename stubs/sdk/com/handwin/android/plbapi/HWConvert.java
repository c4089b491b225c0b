// Stand-in for Handwin's HWConvert (native transcode and upload of a video file). Not rebuilt:
// start() fails, so callers take their failure path.
package com.handwin.android.plbapi;

public class HWConvert {
    public HWConvert(String source, String videoId, int audioCodec, int audioSamples, int audioBitRate,
            int audioChannels, int videoCodec, int videoWidth, int videoHeight, int videoQmin, int videoQmax,
            int videoGopSize, int videoBitRate, int videoFps) {
    }

    public boolean start() {
        return false;
    }

    public boolean isRunning() {
        return false;
    }

    public int getPercentage() {
        return 0;
    }

    public void stop() {
    }
}
