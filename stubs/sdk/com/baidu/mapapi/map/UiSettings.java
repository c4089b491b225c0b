// Stand-in for Baidu Map SDK's UiSettings (gesture switches of the map renderer).
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean scrollGestures = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }
}
