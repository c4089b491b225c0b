// Stand-in for Baidu Map SDK's MapView. The map renderer is not rebuilt: a plain view that draws
// no map and holds a BaiduMap that keeps the map's state.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

}
