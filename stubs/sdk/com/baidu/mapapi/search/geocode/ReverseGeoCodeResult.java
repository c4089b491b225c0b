// Stand-in for Baidu Map SDK's ReverseGeoCodeResult.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks Baidu's getAddress; only the POI list is ever filled.
 */
public class ReverseGeoCodeResult extends SearchResult {
    List<PoiInfo> pois = new ArrayList<PoiInfo>();

    public List<PoiInfo> getPoiList() {
        return pois;
    }
}
