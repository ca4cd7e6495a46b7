/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.Marker (a marker drawn by the map
 * renderer, which cannot be had here). Keeps its position and title (the icon is not kept, as
 * nothing reads it); remove() takes it off the AMap's marker list.
 */
package com.amap.api.maps.model;

import java.util.function.Consumer;

public class Marker {
    private final MarkerOptions options;
    private final Consumer<Object> remover;
    private String title;

    /** Made by AMap.addMarker; remover takes the marker off that map. */
    public Marker(MarkerOptions options, Consumer<Object> remover) {
        this.options = options;
        this.remover = remover;
        this.title = options.getTitle();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(BitmapDescriptor icon) {
    }

    public void remove() {
        remover.accept(this);
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return title;
    }
}
