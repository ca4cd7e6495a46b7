/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.Polyline (a line drawn by the map
 * renderer, which cannot be had here). Keeps its points, width and colour; remove() takes it
 * off the AMap's polyline list.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class Polyline {
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final Consumer<Object> remover;

    /** Made by AMap.addPolyline; remover takes the line off that map. */
    public Polyline(PolylineOptions options, Consumer<Object> remover) {
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.width = options.getWidth();
        this.color = options.getColor();
        this.remover = remover;
    }

    public void remove() {
        remover.accept(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
