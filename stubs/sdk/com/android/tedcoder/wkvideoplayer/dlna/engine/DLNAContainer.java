// Stand-in for wkvideoplayer's DLNAContainer (the list of DLNA renderers found): always empty.
package com.android.tedcoder.wkvideoplayer.dlna.engine;

public class DLNAContainer {
    private static final DLNAContainer INSTANCE = new DLNAContainer();

    public static DLNAContainer getInstance() {
        return INSTANCE;
    }

    public void clear() {
    }
}
