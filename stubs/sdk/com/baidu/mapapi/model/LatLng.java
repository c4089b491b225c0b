// Stand-in for Baidu Map SDK's LatLng (a point, bd09ll coordinates).
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Great-circle distance in metres (not in Baidu's LatLng; used by the stand-in searches). */
    public double distanceTo(LatLng o) {
        double r = Math.PI / 180, a = Math.sin((o.latitude - latitude) * r / 2),
                b = Math.sin((o.longitude - longitude) * r / 2);
        double h = a * a + Math.cos(latitude * r) * Math.cos(o.latitude * r) * b * b;
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
