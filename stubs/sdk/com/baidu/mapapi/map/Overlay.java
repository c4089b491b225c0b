// Stand-in for Baidu Map SDK's Overlay (something placed on the map; held, not drawn).
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
