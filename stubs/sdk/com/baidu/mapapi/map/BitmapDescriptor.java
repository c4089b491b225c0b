// Stand-in for Baidu Map SDK's BitmapDescriptor (a marker image; the stand-in draws none).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    public void recycle() {
    }
}
