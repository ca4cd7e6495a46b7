/*
 * Stand-in for the AMap SDK class com.amap.api.services.route.DrivePath (one driving route from
 * the AMap route server, which cannot be had here). Its steps and traffic-light count.
 */
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final List<DriveStep> steps;
    private final int totalTrafficlights;

    public DrivePath(List<DriveStep> steps, int totalTrafficlights) {
        this.steps = steps;
        this.totalTrafficlights = totalTrafficlights;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    public int getTotalTrafficlights() {
        return totalTrafficlights;
    }
}
