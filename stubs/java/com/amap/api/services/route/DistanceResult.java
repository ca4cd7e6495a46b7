/*
 * Stand-in for the AMap SDK class com.amap.api.services.route.DistanceResult (an AMap distance
 * server answer, which cannot be had here). One DistanceItem per origin, in origin order.
 */
package com.amap.api.services.route;

import java.util.List;

public class DistanceResult {
    private final List<DistanceItem> items;

    public DistanceResult(List<DistanceItem> items) {
        this.items = items;
    }

    public List<DistanceItem> getDistanceResults() {
        return items;
    }
}
