// Stand-in for Baidu Map SDK's InfoWindow (a pop-up over a map point; held, not drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    public InfoWindow(BitmapDescriptor bd, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
    }
}
