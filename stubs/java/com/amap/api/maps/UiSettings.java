/*
 * Stand-in for the AMap SDK class com.amap.api.maps.UiSettings (the map renderer's on-screen
 * controls cannot be had here). Keeps the zoom-controls flag.
 */
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
