// Stand-in for Baidu Map SDK's MarkerOptions.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private Bundle extraInfo;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * Drops the image, whereas Baidu's MarkerOptions keeps it to draw the marker.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay createOverlay() {
        Marker m = new Marker();
        m.position = position;
        m.extraInfo = extraInfo;
        return m;
    }
}
