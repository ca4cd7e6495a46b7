/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.Polyline (a line drawn by the map
 * renderer, which cannot be had here). Keeps the options it was drawn with; remove() takes it
 * off the AMap's polyline list.
 */
package com.amap.api.maps.model;

import java.util.List;
import java.util.function.Consumer;

public class Polyline {
    private final PolylineOptions options;
    private final Consumer<Object> remover;

    /** Made by AMap.addPolyline; remover takes the line off that map. */
    public Polyline(PolylineOptions options, Consumer<Object> remover) {
        this.options = options;
        this.remover = remover;
    }

    public void remove() {
        remover.accept(this);
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public float getWidth() {
        return options.getWidth();
    }
}
