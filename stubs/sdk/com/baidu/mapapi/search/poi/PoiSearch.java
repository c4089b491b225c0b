// Stand-in for Baidu Map SDK's PoiSearch (Baidu's place search server): answers from the seed
// gazetteer (core.SeedPlaces), on the main thread as the SDK does. A keyword matches a place whose
// name or address contains it; none in the city but some elsewhere gives AMBIGUOUS_KEYWORD.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SeedPlaces;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    private static final int PAGE = 10;
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        Map<String, Integer> elsewhere = new LinkedHashMap<String, Integer>();
        String key = option.keyword == null ? "" : option.keyword.trim();
        for (PoiInfo p : SeedPlaces.all()) {
            if (key.length() == 0 || !(p.name.contains(key) || p.address.contains(key))) {
                continue;
            }
            if (SeedPlaces.inCity(p, option.city)) {
                found.add(p);
            } else {
                Integer n = elsewhere.get(p.city);
                elsewhere.put(p.city, n == null ? 1 : n + 1);
            }
        }
        if (!found.isEmpty()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.total = found.size();
            // A page past the last gives an empty list with NO_ERROR; for example, 12 matches with
            // pageNum 1 give places 10 and 11, and pageNum 2 gives none.
            int from = Math.min(found.size(), option.pageNum * PAGE);
            result.pois = new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + PAGE)));
        } else if (!elsewhere.isEmpty()) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            for (Map.Entry<String, Integer> e : elsewhere.entrySet()) {
                CityInfo c = new CityInfo();
                c.city = e.getKey();
                c.num = e.getValue();
                result.cities.add(c);
            }
        }
        final OnGetPoiSearchResultListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    l.onGetPoiResult(result);
                }
            });
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
