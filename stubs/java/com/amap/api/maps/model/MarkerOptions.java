/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.MarkerOptions (the map renderer cannot
 * be had here). A chained holder of a marker's position and title; the icon and visibility are
 * accepted and not kept, as nothing reads them.
 */
package com.amap.api.maps.model;

public class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
