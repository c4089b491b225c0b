// Stand-in for Baidu Map SDK's BitmapDescriptorFactory (marker images for the renderer).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
