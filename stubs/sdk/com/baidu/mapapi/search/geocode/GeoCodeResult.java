// Stand-in for Baidu Map SDK's GeoCodeResult (never produced: no forward geocoding is asked).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
