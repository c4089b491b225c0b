// Stand-in for Baidu Map SDK's GeoCoder (Baidu's geocoding server): reverse geocoding answers
// from the seed gazetteer (core.SeedPlaces): the places within 5 km, nearest first.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SeedPlaces;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {
    private static final double RADIUS_M = 5000;
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Results here are the seed places within 5 km, nearest first, and carry no address; Baidu's
     * reverse geocoding also returns the point's own address.
     */
    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (option.location != null) {
            List<PoiInfo> all = SeedPlaces.all();
            Collections.sort(all, new Comparator<PoiInfo>() {
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(option.location.distanceTo(a.location), option.location.distanceTo(b.location));
                }
            });
            for (PoiInfo p : all) {
                if (option.location.distanceTo(p.location) <= RADIUS_M) {
                    result.pois.add(p);
                }
            }
        }
        if (!result.pois.isEmpty()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        final OnGetGeoCoderResultListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    l.onGetReverseGeoCodeResult(result);
                }
            });
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
