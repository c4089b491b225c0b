// Stand-in for Baidu Map SDK's TransitRouteLine (one transit plan: its steps, distance in metres,
// duration in seconds).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine {
    final List<TransitStep> steps = new ArrayList<TransitStep>();

    public List<TransitStep> getAllStep() {
        return steps;
    }

    public int getDistance() {
        int d = 0;
        for (TransitStep s : steps) {
            d += s.distance;
        }
        return d;
    }

    public int getDuration() {
        int t = 0;
        for (TransitStep s : steps) {
            t += s.duration;
        }
        return t;
    }

    /**
     * Baidu's TransitStep also gives an exit point and way points; this one keeps only the fields
     * below, with distances in whole metres and durations in whole seconds.
     */
    public static class TransitStep {
        public enum TransitRouteStepType {
            BUSLINE, SUBWAY, WAKLING
        }

        final TransitRouteStepType type;
        final int distance, duration;
        final String instructions;
        final VehicleInfo vehicle;
        final LatLng entrance;

        TransitStep(TransitRouteStepType type, int distance, int duration, String instructions,
                VehicleInfo vehicle, LatLng entrance) {
            this.type = type;
            this.distance = distance;
            this.duration = duration;
            this.instructions = instructions;
            this.vehicle = vehicle;
            this.entrance = entrance;
        }

        public TransitRouteStepType getStepType() {
            return type;
        }

        public int getDistance() {
            return distance;
        }

        public String getInstructions() {
            return instructions;
        }

        public VehicleInfo getVehicleInfo() {
            return vehicle;
        }

        public LatLng getEntrance() {
            return entrance;
        }
    }
}
