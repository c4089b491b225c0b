// Stand-in for the Baidu map demo's TransitRouteOverlay (com.overlayutil): puts a marker at each
// step's entrance of a transit plan on the (stand-in, undrawn) map, and centres the map on the
// plan's start.
package com.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap map;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private TransitRouteLine line;

    public TransitRouteOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(TransitRouteLine line) {
        this.line = line;
    }

    public void addToMap() {
        removeFromMap();
        if (line == null) {
            return;
        }
        for (TransitRouteLine.TransitStep step : line.getAllStep()) {
            overlays.add(map.addOverlay(new MarkerOptions().position(step.getEntrance())));
        }
    }

    public void removeFromMap() {
        for (Overlay o : overlays) {
            map.removeOverlay(o);
        }
        overlays.clear();
    }

    public void zoomToSpan() {
        if (line != null && !line.getAllStep().isEmpty()) {
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(line.getAllStep().get(0).getEntrance()));
        }
    }

    public boolean onMarkerClick(Marker marker) {
        return overlays.contains(marker);
    }
}
