/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.Marker (a marker drawn by the map
 * renderer, which cannot be had here). Keeps its options, title, icon and visibility; remove()
 * takes it off the AMap's marker list.
 */
package com.amap.api.maps.model;

import java.util.function.Consumer;

public class Marker {
    private final MarkerOptions options;
    private final Consumer<Object> remover;
    private String title;
    private BitmapDescriptor icon;

    /** Made by AMap.addMarker; remover takes the marker off that map. */
    public Marker(MarkerOptions options, Consumer<Object> remover) {
        this.options = options;
        this.remover = remover;
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        remover.accept(this);
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return options.isVisible();
    }
}
