// Stand-in for Baidu Map SDK's MapStatusUpdate (a change of centre and/or zoom).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus apply(MapStatus s) {
        float z = Float.isNaN(zoom) ? s.zoom + zoomBy : zoom;
        return new MapStatus(target != null ? target : s.target, Math.max(3f, Math.min(21f, z)));
    }
}
