/*
 * Stand-in for the AMap SDK class com.amap.api.services.route.DriveStep (one step of an AMap
 * driving route, from a server that cannot be had here). A plain value: its points, distance
 * (metres), duration (seconds) and traffic segments.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final List<LatLonPoint> polyline;
    private final float distance, duration;
    private final List<TMC> tmcs;

    public DriveStep(List<LatLonPoint> polyline, float distance, float duration, List<TMC> tmcs) {
        this.polyline = polyline;
        this.distance = distance;
        this.duration = duration;
        this.tmcs = tmcs;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    public List<TMC> getTMCs() {
        return tmcs;
    }
}
