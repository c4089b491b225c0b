// Stand-in for Baidu Map SDK's MapPoi (a labelled point tapped on the map).
package com.baidu.mapapi.map;

public class MapPoi {
}
