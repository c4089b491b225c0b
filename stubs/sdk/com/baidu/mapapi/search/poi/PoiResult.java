// Stand-in for Baidu Map SDK's PoiResult.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks Baidu's getTotalPageNum and getCurrentPageNum.
 */
public class PoiResult extends SearchResult {
    int total;
    List<PoiInfo> pois = new ArrayList<PoiInfo>();
    List<CityInfo> cities = new ArrayList<CityInfo>();

    public int getTotalPoiNum() {
        return total;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public List<CityInfo> getSuggestCityList() {
        return cities;
    }
}
