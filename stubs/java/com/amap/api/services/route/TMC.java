/*
 * Stand-in for the AMap SDK class com.amap.api.services.route.TMC (a traffic segment from the
 * AMap route server, which cannot be had here). A stretch of a step with its traffic status word
 * ("畅通", "缓行", "拥堵" or "严重拥堵").
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class TMC {
    private final String status;
    private final List<LatLonPoint> polyline;

    public TMC(String status, List<LatLonPoint> polyline) {
        this.status = status;
        this.polyline = polyline;
    }

    public String getStatus() {
        return status;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
