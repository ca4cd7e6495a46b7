/*
 * Stand-in for the AMap SDK class com.amap.api.maps.UiSettings (the map renderer's on-screen
 * controls cannot be had here). There are no controls to show, so turning them off does nothing.
 */
package com.amap.api.maps;

public class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
