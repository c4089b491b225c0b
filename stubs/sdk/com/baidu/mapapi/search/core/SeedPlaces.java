// Not a Baidu class: the small gazetteer that the stand-in Baidu searches (POI, reverse
// geocoding, transit routes) answer from, in place of Baidu's servers. Places and lines are seed
// data of the city the app serves (Dalian), plus a few of a second city.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SeedPlaces {
    /** name, address, city, latitude, longitude */
    private static final String[][] PLACES = {
            {"中山广场", "大连市中山区中山广场", "大连市", "38.921335", "121.645011"},
            {"大连火车站", "大连市中山区长江路259号", "大连市", "38.921600", "121.631900"},
            {"青泥洼桥", "大连市中山区青泥街", "大连市", "38.916500", "121.632000"},
            {"友好广场", "大连市中山区友好广场", "大连市", "38.918200", "121.639200"},
            {"大连港", "大连市中山区港湾街1号", "大连市", "38.929000", "121.652000"},
            {"人民广场", "大连市西岗区人民广场", "大连市", "38.913600", "121.615100"},
            {"西安路", "大连市沙河口区西安路", "大连市", "38.905500", "121.596000"},
            {"星海广场", "大连市沙河口区星海广场", "大连市", "38.881200", "121.590000"},
            {"大连理工大学", "大连市甘井子区凌工路2号", "大连市", "38.882000", "121.528000"},
            {"老虎滩海洋公园", "大连市中山区滨海中路9号", "大连市", "38.872500", "121.680000"},
            {"大连北站", "大连市甘井子区华北路", "大连市", "38.959000", "121.595000"},
            {"大连周水子国际机场", "大连市甘井子区迎客路100号", "大连市", "38.965700", "121.538600"},
            {"苏州火车站", "苏州市姑苏区苏站路", "苏州市", "31.330000", "120.610000"},
            {"观前街", "苏州市姑苏区观前街", "苏州市", "31.311000", "120.623000"},
    };

    /** line name, then its stops in order (names of PLACES). Names starting 地铁 are subways. */
    public static final String[][] LINES = {
            {"16路", "大连火车站", "青泥洼桥", "友好广场", "中山广场", "大连港"},
            {"23路", "星海广场", "西安路", "人民广场", "友好广场", "中山广场"},
            {"地铁2号线", "大连周水子国际机场", "西安路", "人民广场", "青泥洼桥", "友好广场", "中山广场"},
            {"10路", "大连理工大学", "星海广场", "老虎滩海洋公园"},
            {"3路", "大连北站", "西安路", "大连火车站"},
    };

    public static List<PoiInfo> all() {
        List<PoiInfo> list = new ArrayList<PoiInfo>();
        for (String[] p : PLACES) {
            PoiInfo info = new PoiInfo();
            info.name = p[0];
            info.address = p[1];
            info.city = p[2];
            info.location = new LatLng(Double.parseDouble(p[3]), Double.parseDouble(p[4]));
            list.add(info);
        }
        return list;
    }

    public static PoiInfo byName(String name) {
        for (PoiInfo p : all()) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** True when a city name given to a search ("大连" or "大连市") names the place's city. */
    public static boolean inCity(PoiInfo p, String city) {
        return city == null || city.length() == 0 || p.city.startsWith(city.replace("市", ""));
    }
}
