// Stand-in for Handwin's HWRecorderListener (live video recorder callbacks).
package com.handwin.android.plbapi;

public interface HWRecorderListener {
    void onRecordConnected();

    void onRecordError(int errorCode);

    void onRecordStoped();
}
