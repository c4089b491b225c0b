// Stand-in for Baidu Map SDK's MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike Baidu's factory, this stub has no zoomTo, zoomBy or newMapStatus.
 */
public class MapStatusUpdateFactory {
    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(null, Float.NaN, 1f);
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(null, Float.NaN, -1f);
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(target, Float.NaN, 0f);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return new MapStatusUpdate(target, zoom, 0f);
    }
}
