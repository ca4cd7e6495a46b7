/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.CameraPosition (the map renderer
 * cannot be had here). The camera's centre (target) and zoom level.
 */
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
