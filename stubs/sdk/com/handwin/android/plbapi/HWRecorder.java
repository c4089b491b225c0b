// Stand-in for Handwin's HWRecorder (camera capture, native encoder and live upload). The device
// is not rebuilt: initDevice fails, so callers take their no-camera path; nothing is recorded.
package com.handwin.android.plbapi;

import android.view.SurfaceHolder;

public class HWRecorder {
    private final HWRecorderListener listener;

    public HWRecorder(SurfaceHolder holder, HWRecorderListener listener) {
        this.listener = listener;
    }

    public boolean initDevice(int width, int height) {
        return false;
    }

    public void setVideoSize(int width, int height, int outWidth, int outHeight) {
    }

    public void setVideoParameters(int codec, int fps, int qmin, int qmax, int gop, int bitRate) {
    }

    public void setAudioParamters(int codec, int sampleRate, int channels, int destSampleRate, int destChannels, int bitRate) {
    }

    public void setSaveDropFile(String path) {
    }

    /** Fails at once: there is no device to record with. */
    public void startRecord(String videoId, String params) {
        listener.onRecordError(-1);
    }

    public void stopRecord() {
    }

    public boolean isRecording() {
        return false;
    }

    public void setAutoFocus() {
    }

    public void setFlash(boolean on) {
    }

    public void setMute(boolean mute) {
    }

    public int getCurrentFps() {
        return 0;
    }

    public long getCurrentBitRate() {
        return 0;
    }

    public long getVideoDataSizeCount() {
        return 0;
    }

    public long getAudioDataSizeCount() {
        return 0;
    }

    public long getVideoDataDropSizeCount() {
        return 0;
    }

    public long getVideoFrameCount() {
        return 0;
    }

    public long getVideoFrameDropCount() {
        return 0;
    }
}
