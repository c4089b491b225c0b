// Stand-in for Baidu Map SDK's BikingRouteResult (never produced: only transit routes are asked).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
