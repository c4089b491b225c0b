// Stand-in for Baidu Map SDK's MapStatus (the map's centre and zoom level).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final LatLng target;
    public final float zoom;

    public MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
