/* Stand-in for wkvideoplayer (a video player view with DLNA casting; a renderer that no registry serves): see view/SuperVideoPlayer. */
package com.android.tedcoder.wkvideoplayer.dlna.engine;

import java.util.ArrayList;
import java.util.List;

/** The DLNA renderers found on the network (none are searched for here). */
public class DLNAContainer {
    private static final DLNAContainer INSTANCE = new DLNAContainer();
    private final List<Object> devices = new ArrayList<Object>();

    public static DLNAContainer getInstance() {
        return INSTANCE;
    }

    public void clear() {
        devices.clear();
    }
}
