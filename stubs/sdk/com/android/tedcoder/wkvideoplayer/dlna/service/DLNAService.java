/* Stand-in for wkvideoplayer (a video player view with DLNA casting; a renderer that no registry serves): see view/SuperVideoPlayer. */
package com.android.tedcoder.wkvideoplayer.dlna.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Searches for DLNA renderers while it runs; the stand-in searches nothing. */
public class DLNAService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
