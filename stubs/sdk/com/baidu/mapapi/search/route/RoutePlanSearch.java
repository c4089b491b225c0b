// Stand-in for Baidu Map SDK's RoutePlanSearch (Baidu's route server): plans transit trips over
// the seed lines of core.SeedPlaces. Each line whose stops nearest the start and the end differ
// and lie within walking reach gives a plan: walk, ride, walk (one line, no transfers). Plans
// come fastest first; trips shorter than a walk's reach get a walking plan alone.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SeedPlaces;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep.TransitRouteStepType;

import java.util.Collections;
import java.util.Comparator;

public class RoutePlanSearch {
    private static final double WALK_MPS = 1.2, BUS_MPS = 5, SUBWAY_MPS = 10;
    private static final double MAX_WALK_M = 3000, WALK_ONLY_M = 600;
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * A null start or end gives an empty not-found result, and the city only filters boarding
     * stops by SeedPlaces.inCity; Baidu's server instead plans over real lines, with transfers.
     */
    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = plan(option);
        final OnGetRoutePlanResultListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    l.onGetTransitRouteResult(result);
                }
            });
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static TransitRouteResult plan(TransitRoutePlanOption option) {
        TransitRouteResult result = new TransitRouteResult();
        if (option.from == null || option.to == null) {
            return result;
        }
        LatLng from = option.from.location, to = option.to.location;
        if (from.distanceTo(to) <= WALK_ONLY_M) {
            TransitRouteLine line = new TransitRouteLine();
            line.steps.add(walk(from, to, "终点"));
            result.lines.add(line);
        }
        for (String[] seed : SeedPlaces.LINES) {
            int in = nearest(seed, from), out = nearest(seed, to);
            PoiInfo on = SeedPlaces.byName(seed[in]), off = SeedPlaces.byName(seed[out]);
            if (in == out || from.distanceTo(on.location) > MAX_WALK_M || to.distanceTo(off.location) > MAX_WALK_M
                    || !SeedPlaces.inCity(on, option.city)) {
                continue;
            }
            boolean subway = seed[0].startsWith("地铁");
            int stations = Math.abs(out - in);
            int ride = 0;
            // The ride length is the sum of straight-line gaps between consecutive stops, where
            // Baidu measures along the route; its time is that length over 5 m/s by bus or 10 m/s
            // by subway.
            for (int i = Math.min(in, out); i < Math.max(in, out); i++) {
                ride += (int) SeedPlaces.byName(seed[i]).location.distanceTo(SeedPlaces.byName(seed[i + 1]).location);
            }
            TransitRouteLine line = new TransitRouteLine();
            line.steps.add(walk(from, on.location, seed[in]));
            line.steps.add(new TransitStep(subway ? TransitRouteStepType.SUBWAY : TransitRouteStepType.BUSLINE, ride,
                    (int) (ride / (subway ? SUBWAY_MPS : BUS_MPS)),
                    "乘坐" + seed[0] + "，经过" + stations + "站，到达" + seed[out],
                    new VehicleInfo(seed[0], stations), on.location));
            line.steps.add(walk(off.location, to, "终点"));
            result.lines.add(line);
        }
        Collections.sort(result.lines, new Comparator<TransitRouteLine>() {
            public int compare(TransitRouteLine a, TransitRouteLine b) {
                return a.getDuration() - b.getDuration();
            }
        });
        if (!result.lines.isEmpty()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        return result;
    }

    private static TransitStep walk(LatLng a, LatLng b, String to) {
        int d = (int) a.distanceTo(b);
        return new TransitStep(TransitRouteStepType.WAKLING, d, (int) (d / WALK_MPS), "步行" + d + "米，到达" + to,
                null, a);
    }

    private static int nearest(String[] line, LatLng p) {
        int best = 1;
        for (int i = 2; i < line.length; i++) {
            if (p.distanceTo(SeedPlaces.byName(line[i]).location) < p.distanceTo(SeedPlaces.byName(line[best]).location)) {
                best = i;
            }
        }
        return best;
    }
}
