/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.BitmapDescriptor (the map renderer
 * cannot be had here). Holds no bitmap: nothing here draws or reads a marker's icon.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
