// Stand-in for Baidu Map SDK's TransitRouteResult.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks Baidu's getSuggestAddrInfo for ambiguous addresses.
 */
public class TransitRouteResult extends SearchResult {
    final List<TransitRouteLine> lines = new ArrayList<TransitRouteLine>();

    public List<TransitRouteLine> getRouteLines() {
        return lines;
    }
}
