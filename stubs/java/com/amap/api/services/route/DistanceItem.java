/*
 * Stand-in for the AMap SDK class com.amap.api.services.route.DistanceItem (one origin's answer
 * from the AMap distance server, which cannot be had here). Distance in metres, duration in
 * seconds.
 */
package com.amap.api.services.route;

public class DistanceItem {
    private final float distance, duration;

    public DistanceItem(float distance, float duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }
}
